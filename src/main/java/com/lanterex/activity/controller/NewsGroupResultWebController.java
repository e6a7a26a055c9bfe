/*
 * Loads the first page of news groups from the web and replaces the adapter's contents. It also
 * caches the page to a file and switches the pull-to-refresh mode and footer according to whether
 * more pages exist. getData sends the timestamp stored in preferences under the fragment's key
 * with an empty maxid. A successful onFinish writes the server's time_response back under the same
 * key, so the next request carries it. The fragment's refresh flag is false from onStart until
 * onFinish or onFail sets it to true. showView also times list rendering with MASBuilder, from
 * setting the data to the next global layout.
 */
package com.lanterex.activity.controller;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.lanterex.action.file.SaveNewsGroupResultByFile;
import com.lanterex.action.web.GetNewsGroupResultByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.base.App;
import com.lanterex.constants.MASBuilder;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.NewsGroup;
import com.lanterex.entry.Result;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.PreferenceUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.redpacket.RedPacket;
import com.lanterex.utils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NewsGroupResultWebController extends BaseListController {

	private PullToRefreshListView listview;
	private Activity context;
	private NewsSingleItemAdapter adapter;
	private ArrayList<NewsGroup> newsList;
	private String pDir;
	private String key;

	public NewsGroupResultWebController(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * This gate makes the render timer stop only on the first global layout after each showView
	 * call. showView sets it back to true.
	 */
	boolean canStartMas = true;

	private Map<String, Object> getParams(String categoryid,
			String categorytype, String systype, String sinceid, String maxid) {
		Map<String, Object> params = new HashMap<String, Object>();
		// "0" is sent when no response timestamp has been saved yet for this key.
		params.put("time_request", PreferenceUtils.getStringPreference(key, "0",
				App.getInstance()));
		params.put("key", key);
		params.put("path_dir", pDir);
		params.put("categoryid", categoryid);
		params.put("categorytype", categorytype);
		params.put("systype", systype);
		params.put("maxid", maxid);
		params.put("sinceid", sinceid);
		return params;
	}

	@Override
	public void getData() {

		listview = fragment.getListView();
		// A fragment that cannot refresh is put into pull-from-start mode before loading.
		if (!fragment.isCanRefresh()) {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		context = fragment.getActivity();
		pDir = fragment.getpDir();
		key = fragment.getKey();

		String categoryid = fragment.getCategoryid();
		String categorytype = fragment.getCategorytype();
		String systype = fragment.getSystype();
		String sinceid = fragment.getSinceid();
		// An empty maxid asks for the first page. The more controller sends the adapter's max id
		// instead.
		String maxid = "";

		Map<String, Object> params = getParams(categoryid, categorytype,
				systype, sinceid, maxid);

		// For the "local" category type, SystemManager is flagged that the local list is being
		// refreshed from the web.
		if ("local".equals(fragment.getCategorytype())) {
			SystemManager.getInstance().setRefreshLocalByWeb(true);
		}
		IResultListener resultListener = new ResultListener();
		new GetNewsGroupResultByWeb().execute(context, params, resultListener);

	}

	class ResultListener implements IResultListener {

		@Override
		public void onStart() {
			if (fragment.isRefreshFlag()) {
				fragment.setRefreshFlag(false);
			}

		}

		@Override
		public void onFinish(Map<String, Object> resultMap) {
			// Red-packet fields are read only while the list is in its refreshing state. The
			// RedPacket built here is only logged.
			if (listview.isRefreshing()){
				Result result = (Result) resultMap.get("result");
				String envid = result.getEnvid();
				
				if(!CheckUtils.isEmptyStr(envid)){
					int probability = result.getProbability();
					int limitnum = result.getLimitnum();
					RedPacket red = new RedPacket();
					red.setEnvid(envid);
					red.setLimitnum(limitnum);
					red.setProbability(probability);
					MLog.i("BBBC envid="+envid);
					MLog.i("BBBC probability="+probability);
					MLog.i("BBBC limitnum="+limitnum);
					if (context != null) {
					}
					
				}
			}

			// newsList is a separate list holding the response's elements, made by
			// getNewsGroupListFromResult.
			newsList = getNewsGroupListFromResult((ArrayList<NewsGroup>) resultMap
					.get("data"));

			listview.onRefreshComplete();
			fragment.setRefreshFlag(true);

			// An empty list goes to onFail(1). In that case the timestamp is not saved and the
			// adapter keeps its old data.
			if (CheckUtils.isEmptyList(newsList)) {
				onFail(1);
			} else {
				String responseTimestamp = (String) resultMap
						.get("time_response");
				MLog.i("responseTimestamp=" + responseTimestamp);
				PreferenceUtils.saveStringPreference(key,
						responseTimestamp, App.getInstance());
				showView();
				if (CheckUtils.isNoEmptyStr(pDir)) { // 保存数据
					saveData(resultMap);
				}
			}
		}

		@Override
		public void onFail(int stateCode) {

			// Ending the refresh is posted 100 ms later on the current thread's Looper.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					listview.onRefreshComplete();
				}
			}, 100);

			switch (stateCode) {

			case -99:
				ToastUtils.show(App.getInstance(), R.string.error_web_notify_text);
				break;
			case 1:
			case 2:
				// context is only set in getData. If it is null, the no-data toast is skipped,
				// although the toast itself uses the App instance.
				if (context != null) {
					ToastUtils.show(App.getInstance(), R.string.no_data_notify_text);
				}
			default:
				break;
			}
			// The flag is restored on every failure, including the empty-list route from onFinish.
			fragment.setRefreshFlag(true);
		}

		@Override
		public void isHasMoreData(boolean isHasMoreData) {
			if (isHasMoreData) {
				// When more pages exist, the list can be pulled from both ends, the load-more view
				// is shown and the footer is removed.
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				listview.showAddMoreView();
				listview.getListView().removeFooterView(
						fragment.getFooter_layout());
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listview.hideAddMoreView();

				// Removing the footer before adding it keeps at most one copy on the ListView,
				// even when this runs after every load.
				listview.getListView().removeFooterView(
						fragment.getFooter_layout());
				listview.getListView().addFooterView(
						fragment.getFooter_layout());
			}

		}
	}

	private void saveData(Map<String, Object> resultMap) {
		// The key is read from the result map, not from the field, and is used to record the time
		// this category was last fetched.
		String mKey = (String) resultMap.get("key");
		SystemManager.getInstance().setItemNewsInterval(mKey,
				System.currentTimeMillis());

		// isMore is false for a first-page save; the more controller sets it to true.
		resultMap.put("isMore", false);
		if (context != null) {
			new SaveNewsGroupResultByFile().execute(context, resultMap, null);
		}
	}

	private void showView() {
		canStartMas = true;
		// The timer starts before the adapter is updated. The listener below stops it on the first
		// global layout while canStartMas is true.
		MASBuilder.start("LIST_VIEW_RENDER_TIME");
		listview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (canStartMas) {
							MASBuilder.stop("LIST_VIEW_RENDER_TIME");
							canStartMas = false;
						}
					}
				});
		adapter.setNewsGroups(newsList);
		adapter.notifyDataSetChanged();
		// Category id "3" smooth-scrolls so that row 2 sits at the top. Every other category jumps
		// straight to the first row.
		if (!"3".equals(fragment.getCategoryid())) {
			listview.setSelection(0);
		} else {
			listview.getListView().smoothScrollToPositionFromTop(2, 0);
		}
	}

	/**
	 * Returns a new list holding the same NewsGroup objects in the same order, or null for null
	 * input. For example, [a, b] becomes a new list [a, b] whose elements are the same objects,
	 * not copies.
	 */
	public ArrayList<NewsGroup> getNewsGroupListFromResult(
			ArrayList<NewsGroup> newsList) {
		ArrayList<NewsGroup> mNewsList = null;
		if (newsList != null) {
			mNewsList = new ArrayList<NewsGroup>(newsList);
			Collections.copy(mNewsList, newsList);
		}

		return mNewsList;
	}

}
