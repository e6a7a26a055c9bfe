/*
 * Fetches the next page of audio groups from the web and adds it to the fragment's adapter.
 * getData reads category id, category type, systype and sinceid from the fragment and the maxid
 * from AudioGroupResultManager. It builds the request in getParams and posts a web action. On
 * success showView records the page in the manager as added data and appends it to the adapter.
 * Failures show a toast chosen by status code, and isHasMoreData passes the flag on to the
 * fragment.
 */
package com.lanterex.activity.controller;

import android.app.Activity;
import android.os.Handler;

import com.lanterex.action.web.GetAudioGroupResultByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.TopicObject;
import com.lanterex.manager.AudioGroupResultManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class AudioGroupResultMoreController extends BaseListController{

	private NewsSingleItemAdapter adapter;
	private Activity context;
	private String pDir, key;
	private PullToRefreshListView pullToRefreshListView;
	private TopicObject topicObject;

	public AudioGroupResultMoreController(BaseListFragment fragment) {
		this.fragment=fragment;
	}

	/**
	 * The map also uses the key and pDir fields, so getData must set them before calling this; the
	 * map is logged before it is returned.
	 */
	private Map<String, Object> getParams(String categoryid,
			String categorytype, String systype, String sinceid, String maxid) {
		Map<String, Object> params = new HashMap<String, Object>();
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
		// maxid is taken from the shared manager rather than from the adapter's rows.
		String maxid = AudioGroupResultManager.getInstance().getMaxId();
		
		Map<String, Object> params = getParams(categoryid, categorytype,
				systype, sinceid, maxid);
		ResultListener resultListener = new ResultListener();
		ActionController.postWeb(context, GetAudioGroupResultByWeb.class, params,
				resultListener);
	}
	class ResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> result) {
			// The refresh indicator is stopped before the result is checked, so it ends on both
			// paths.
			pullToRefreshListView.onRefreshComplete();

			topicObject = (TopicObject) result.get("data");

			// A missing topic goes through onFail with code 1, which shows the no-data message.
			if (topicObject == null) {
				onFail(1);
			} else {
				showView();
				if (CheckUtils.isNoEmptyStr(pDir)) {
					saveData(result);
				}
			}

		}

		@Override
		public void onFail(int statusCode) {
			// Completion is posted 100 ms later through a Handler on the current thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			}, 100);

			// Codes -4 to -1, 1 and 2 all show the no-data string, -99 shows the web error string,
			// and other codes show nothing.
			switch (statusCode) {
				case -4:
				case -3:
				case -2:
				case -1:
				case 1:
				case 2:
					ToastUtils.show(context, R.string.no_data_notify_text);
					break;

				case -99:
					ToastUtils.show(context, R.string.error_web_notify_text);
					break;

				default:
					break;
			}
		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {
			// The flag is only stored on the fragment; this listener does not change the list mode
			// itself.
			fragment.setHasMoreData(hasMoreData);

		}

	}
	private void saveData(Map<String, Object> result) {
	}

	private void showView() {
		// refresh is set to false and the new page is set as the added data, and addMoreData
		// appends it after the rows already in the adapter.
		AudioGroupResultManager.getInstance().setRefresh(false);
		AudioGroupResultManager.getInstance().setAddGroupStyle3Data(topicObject.getNewsGroups());
		adapter.addMoreData(topicObject.getNewsGroups());
		adapter.notifyDataSetChanged();
	}

}
