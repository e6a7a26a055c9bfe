/*
 * Loads a saved audio-group topic from a local file and shows its news groups. getData takes the
 * adapter, activity, directory and key from the fragment and posts a file action. The listener
 * stores the returned topic in a field and calls showView. showView resets AudioGroupResultManager
 * and passes the same groups list to the manager and to the adapter. After every result the list
 * is left in pull-from-start mode with add-more hidden.
 */
package com.lanterex.activity.controller;

import android.app.Activity;

import com.lanterex.action.file.GetAudioGroupResultByFile;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.TopicObject;
import com.lanterex.manager.AudioGroupResultManager;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

public class AudioGroupResultFileController extends BaseListController{
	private NewsSingleItemAdapter adapter;
	private Activity context;
	private BaseListFragment fragment;
	private TopicObject topicObject;
	
	public AudioGroupResultFileController(BaseListFragment fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public void getData() {
		adapter = (NewsSingleItemAdapter) fragment.getAdapter();
		context = fragment.getMActivity();
		String pDir = fragment.getpDir();
		String key = fragment.getKey();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("path_dir", pDir);
		ResultListener resultListener = new ResultListener();
		ActionController.postFile(context, GetAudioGroupResultByFile.class, params,
				resultListener);
	}
	class ResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> result) {
			String s = (String) result.get("key");

			// The topic is kept in a field because showView reads it without a parameter.
			topicObject = (TopicObject) result.get("data");
			if (topicObject != null) {
				showView();
			}

			// These run even when no topic was returned.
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
	private void showView() {
		// Marks the manager as refreshed, clears its added-groups data with null and sets the
		// topic's groups as its total before the adapter is updated.
		AudioGroupResultManager.getInstance().setRefresh(true);
		AudioGroupResultManager.getInstance().setAddGroupStyle3Data(null);
		AudioGroupResultManager.getInstance().setTotalGroupStyle3Data(topicObject.getNewsGroups());
		adapter.setNewsGroups(topicObject.getNewsGroups());
		adapter.notifyDataSetChanged();
	}
	
}
