/*
 * Loads a saved ask list from local storage and shows it in the fragment's list. getData reads the
 * adapter, directory and key from the fragment and posts a file action through ActionController.
 * The inner listener gets the result map, replaces the adapter's data when a list came back, and
 * then always resets the pull mode.
 */
package com.lanterex.activity.controller;

import com.lanterex.action.file.GetAskListResultByFile;
import com.lanterex.activity.adapter.AskListAdapter;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.AskListData;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

public class AskListResultFileController extends BaseListController {

	private AskListAdapter adapter = null;
    private BaseListFragment fragment = null;

	public AskListResultFileController(BaseListFragment frag) {
		super();
		this.fragment = frag;
	}

	public void getData() {
		// The adapter is kept in a field because showView, called later from the listener, writes
		// into it.
		adapter = (AskListAdapter) fragment.getAdapter();
		String pDir = fragment.getpDir();
		String key = fragment.getKey();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("path_dir", pDir);
		ResultListener resultListener = new ResultListener();
		ActionController.postFile(fragment.getActivity(), GetAskListResultByFile.class, params, resultListener);
	}

	private void showView(AskListData askListData) {
		adapter.setData(askListData);
	}

	private class ResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> result) {
			String s = (String) result.get("key");

			final AskListData askListData = (AskListData) result.get("data");

			// With no data in the result, the adapter keeps whatever it already showed.
			if (askListData != null) {

				showView(askListData);

			}

			// This runs whether or not data came back, so after a file load the list only offers
			// pull-from-start and the add-more view stays hidden.
			fragment.getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			fragment.getListView().hideAddMoreView();

		}

		@Override
		public void onFail(int statusCode) {

		}

		@Override
		public void isHasMoreData(boolean hasMoreData) {

		}

	}
}
