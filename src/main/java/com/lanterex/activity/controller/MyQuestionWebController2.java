/*
 * Loads the current user's question list from the web into a fragment's adapter, caches it to a
 * file and records when the fetch happened. The constructor takes the adapter and pull-to-refresh
 * list from the fragment once, so both must already exist when the controller is built. getData
 * posts the request. The listener's onStart clears the fragment's refresh flag, and both onFinish
 * and onFail set it back to true, so the flag stays false while a request is running. On success
 * the list is saved before it is shown. A data-empty failure clears both the shared MyAskManager
 * list and the adapter.
 */
package com.lanterex.activity.controller;

import android.os.Handler;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.action.file.SaveQuestionListByFile;
import com.lanterex.action.web.GetQuestionListByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.adapter.template.MyQuestionAdapter;
import com.lanterex.activity.fragment.MyQuestionFragment;
import com.lanterex.base.App;
import com.lanterex.constants.ActionConstants;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.Question;
import com.lanterex.manager.MyAskManager;
import com.lanterex.pdframework.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyQuestionWebController2 {

	private MyQuestionFragment context;
	private MyQuestionAdapter adapter;
	private PullToRefreshListView mListView;

	public MyQuestionWebController2(MyQuestionFragment context) {
		this.context = context;
		this.adapter = context.getAdapter();
		this.mListView= context.getmListView();
	}

	public void getData() {
		try {

			Map<String, Object> params = new HashMap<>();
			params.put("tag_id", context.getUserId());
			params.put("date", context.getUdid());
			params.put("type", -2);
			params.put("my_question_fragmenttype", context.getType());
			IResultListener resultListener = new ConnectListResultListener();
			ActionController.postWeb(context.getActivity(),
					GetQuestionListByWeb.class, params, resultListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This holds the list from the last successful response. onFinish writes it and showView reads
	 * it.
	 */
	private ArrayList<Question> newsList;

	class ConnectListResultListener implements IResultListener {

		@Override
		public void onStart() {

			if (context.isRefreshFlag()) {
				context.setRefreshFlag(false);
			}
		}

		@Override
		public void onFinish(Map<String, Object> resultMap) {

			mListView.onRefreshComplete();
			context.setRefreshFlag(true);
			// The list is an unchecked cast. If the key is absent, this is null and the adapter is
			// given null.
			newsList = (ArrayList<Question>) resultMap.get("news_list_by_web");
			// saveData adds "key" and "path_dir" to the same resultMap, so the file action
			// receives the list together with where to store it.
			saveData(resultMap);
			showView();
		}

		@Override
		public void onFail(int stateCode) {
			context.setRefreshFlag(true);
			// new Handler() binds to the calling thread's Looper. The refresh animation is
			// therefore ended 100 ms later on that thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 100);
			if (ActionConstants.SHOW_NETWORK_ERROR == stateCode) {
				Toast.makeText(context.getActivity(),
						R.string.error_web_notify_text, Toast.LENGTH_SHORT)
						.show();
			}
			// On an empty-data result, both the shared question list and the adapter are cleared,
			// so old questions do not stay on screen.
			if (stateCode == ActionConstants.SHOW_DATA_EMPTY) {
				MyAskManager.getInstance().clearQuestionList();
				adapter.setQuestionList(null);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void isHasMoreData(boolean isHasMoreData) {

		}
	}

	private void saveData(Map<String, Object> resultMap) {

		resultMap.put("key", context.getKey());
		resultMap.put("path_dir", context.getpDir());

		// The listener is null, so nothing here learns whether the file save succeeded.
		ActionController.postFile(context.getActivity(),
				SaveQuestionListByFile.class, resultMap, null);

		// The current time in milliseconds is stored under the fragment's key in the app-wide
		// preferences.
		PreferenceUtils.saveLongPreference(context.getKey(),
				System.currentTimeMillis(), App.getInstance());

	}

	private void showView() {
		adapter.setQuestionList(newsList);
		adapter.notifyDataSetChanged();
	}
}
