/*
 * Fetches the next page of news groups and appends it to the fragment's list. getData reads the
 * list view, adapter, activity, cache directory and key from the fragment, which is held in the
 * field inherited from BaseListController. It passes the adapter's max id as maxid, then posts the
 * web request. onFinish always ends the refresh animation. An empty page is routed to onFail(1). A
 * non-empty page is appended and, when a cache directory is set, saved with isMore set to true.
 * When the listener reports no more pages, the load-more view is hidden and the fragment's footer
 * is attached.
 */
package com.lanterex.activity.controller;

import android.app.Activity;

import com.lanterex.action.file.SaveNewsGroupResultByFile;
import com.lanterex.action.web.GetNewsGroupResultByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.NewsGroup;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsGroupResultMoreController extends BaseListController {

	private Activity context;
	private PullToRefreshListView pullToRefreshListView;
	private ArrayList<NewsGroup> newsList;
	private NewsSingleItemAdapter adapter;
	private String pDir;
	private String key;

	public NewsGroupResultMoreController(BaseListFragment fragment) {
		// The fragment field is declared in BaseListController; this constructor only assigns it.
		this.fragment=fragment;
	}

	private Map<String, Object> getParams(String categoryid,
			String categorytype, String systype, String sinceid, String maxid) {
		Map<String, Object> params = new HashMap<String, Object>();
		// key and pDir are read in getData before getParams runs, so calling getParams earlier
		// would put nulls here.
		params.put("key", key);
		params.put("path_dir", pDir);
		params.put("categoryid", categoryid);
		params.put("categorytype", categorytype);
		params.put("systype", systype);
		params.put("maxid", maxid);
		params.put("sinceid", sinceid);
		MLog.map("~~~ getParams more", params);
		return params;

	}

	@Override
	public void getData() {

		pullToRefreshListView = fragment.getListView();
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		context = fragment.getMActivity();
		pDir = fragment.getpDir();
		key = fragment.getKey();

		String categoryid = fragment.getCategoryid();
		String categorytype = fragment.getCategorytype();
		String systype = fragment.getSystype();
		String sinceid = fragment.getSinceid();
		// Paging comes from the adapter's max id, whereas NewsGroupResultWebController sends an
		// empty maxid for the first page.
		String maxid = adapter.getMaxId();

		Map<String, Object> params = getParams(categoryid, categorytype,
				systype, sinceid, maxid);

		IResultListener resultListener = new ResultListener();
		MLog.i("more getData()");
		new GetNewsGroupResultByWeb().execute(context, params, resultListener);

	}

	class ResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> resultMap) {
			pullToRefreshListView.onRefreshComplete();

			newsList = (ArrayList<NewsGroup>) resultMap.get("data");
			if (CheckUtils.isEmptyList(newsList)) {
				// An empty page is treated as failure code 1, which shows the no-data toast.
				onFail(1);
			} else {

				showView();
				// Saving happens after showView, so a missing directory means the page is shown
				// but not cached.
				if (CheckUtils.isNoEmptyStr(pDir)) { // 保存数据
					saveData(resultMap);
				}

			}
		}

		@Override
		public void onFail(int stateCode) {

			switch (stateCode) {
			// -99 shows the network-error toast. The text is resolved through the activity
			// context.
			case -99:
				ToastUtils.show(context,
						context.getString(R.string.error_web_notify_text));
				break;

			// Codes 1 and 2 fall through to default, which only breaks, so the toast is the whole
			// response.
			case 1:
			case 2:
				ToastUtils.show(context, R.string.no_data_notify_text);

			default:
				break;
			}

		}

		@Override
		public void isHasMoreData(boolean isHasMoreData) {
			MLog.i("isHasMoreData=" + isHasMoreData);

			// Once no more pages remain, the load-more view is swapped for the fragment's footer
			// layout, shown once.
			if (!isHasMoreData) {
				pullToRefreshListView.hideAddMoreView();
				pullToRefreshListView.getListView().removeFooterView(fragment.getFooter_layout());
				pullToRefreshListView.getListView().addFooterView(
						fragment.getFooter_layout());
			}

		}

	}

	private void saveData(Map<String, Object> resultMap) {

		// isMore is true for appended pages, whereas the first-page save in
		// NewsGroupResultWebController sets it to false.
		resultMap.put("isMore", true);

		new SaveNewsGroupResultByFile().execute(context, resultMap, null);

	}

	private void showView() {
		MLog.list("~~ addMore", newsList);

		// addMoreData is used here, where the file and web controllers call setNewsGroups.
		adapter.addMoreData(newsList);
		adapter.notifyDataSetChanged();
	}

}
