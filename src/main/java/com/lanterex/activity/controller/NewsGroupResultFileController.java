/*
 * Reads a cached list of news groups from a file and shows it in the fragment's list. getData
 * collects the adapter, activity, list view, cache directory and key from the fragment at call
 * time, not in the constructor. It then runs the file action with a listener. onFinish replaces
 * the adapter's groups only when the list is non-empty; an empty or missing list is only logged.
 * Failures are ignored.
 */
package com.lanterex.activity.controller;

import android.app.Activity;

import com.lanterex.action.file.GetNewsGroupResultByFile;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.NewsGroup;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsGroupResultFileController extends BaseListController {

	private Activity context;

	private BaseListFragment fragment;
	private PullToRefreshListView listview;
	private NewsSingleItemAdapter adapter;
	private ArrayList<NewsGroup> newsList;

	/**
	 * A copy of the cache directory, used only in the success log.
	 */
	private String path = "";

	public NewsGroupResultFileController(BaseListFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void getData() {

		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		context = fragment.getMActivity();
		listview = fragment.getListView();
		String pDir = fragment.getpDir();
		String key = fragment.getKey();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		path = pDir;
		params.put("path_dir", pDir);
		IResultListener resultListener = new ResultListener();
		// The file action is executed directly here, not through ActionController.
		new GetNewsGroupResultByFile().execute(context, params, resultListener);

	}

	class ResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> resultMap) {

			newsList = (ArrayList<NewsGroup>) resultMap.get("data");
			// An empty cached list leaves the adapter as it was, so whatever is already shown
			// remains.
			if (!CheckUtils.isEmptyList(newsList)) {
				showView();
				MLog.s("fragment--path-" + path);
			} else {
				MLog.s("fragment--null-");
			}

		}

		@Override
		public void onFail(int stateCode) {

		}

		@Override
		public void isHasMoreData(boolean isHasMoreData) {

		}
	}

	private void showView() {
		// For category id "3", the list jumps to position 2 before the new data is set.
		if ("3".equals(fragment.getCategoryid())) {
			listview.getListView().setSelection(2);
		}
		// The time spent in setNewsGroups plus notifyDataSetChanged is logged in milliseconds.
		long time1 = System.currentTimeMillis();
		adapter.setNewsGroups(newsList);
		adapter.notifyDataSetChanged();
		long time2 = System.currentTimeMillis();
		long time = time2 - time1;
		MLog.i("showView file Time=" + time);

	}

}
