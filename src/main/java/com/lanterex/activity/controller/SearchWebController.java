/*
 * Runs keyword searches and pages through the results in the search activity's list. search posts
 * the keyword, last index and listen value and remembers the listen value as type.
 * SearchResultListener completes the refresh and, on a non-empty list, calls showListView, which
 * sets the count text by type, shows the result views, replaces or appends the adapter's items and
 * stores the last item's id as the next max id. On failure it shows a toast for network errors,
 * otherwise it may show a no-result dialog and clears the list when no max id is held.
 * isHasMoreData turns pull-from-end loading on or off.
 */
package com.lanterex.activity.controller;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.lanterex.action.web.GetSearchNewsByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.adapter.SearchNewsListAdapter;
import com.lanterex.activity.ui.SearchActivity;
import com.lanterex.constants.ActionConstants;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.KeyEntry;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchWebController {
	private SearchActivity context;
	private ArrayList<GroupData> newsList;
	private PullToRefreshListView listView;
	private String[] keyword;
	private String type;
	private KeyEntry lastKeyEntry;
	/**
	 * True only when the latest search response held a non-empty list.
	 */
	private boolean hasReuslt;

	public SearchWebController(SearchActivity context,
			PullToRefreshListView listView) {
		this.context = context;
		this.listView = listView;
		lastKeyEntry = new KeyEntry();
	}

	private void showView() {
	}

	/**
	 * 搜索新闻数据
	 * 
	 * @param keyEntry
	 *            关键字
	 * @param maxId
	 *            最大新闻id
	 */
	public void search(KeyEntry keyEntry, String maxId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key_word", keyEntry.getKeyword());
		map.put("last_index", maxId);
		map.put("listen", keyEntry.getListen());
		// showListView reads this to choose the count text: "1" is audio, "0" is text, and any
		// other value leaves the text unchanged.
		type = keyEntry.getListen();
		SearchResultListener connectResultListener = new SearchResultListener();
		ActionController.postWeb(context, GetSearchNewsByWeb.class, map,
				connectResultListener);
	}

	/**
	 * 显示搜索数据列表
	 * 
	 * @param maxId
	 */
	private void showListView(String maxId) {

		if (type.equals("1")) {
			// 音频
			context.setSearchCount("为您找到相关的音频结果");
		} else if (type.equals("0")) {
			// 文章
			context.setSearchCount("为您找到相关的文字结果");
		}
		context.hideProgress();
		context.getSearchResultLayout().setVisibility(View.VISIBLE);
		context.getListView().setVisibility(View.VISIBLE);
		// 返回搜索数据
		SearchNewsListAdapter gAdapter = context.getNewsAdapter();
		// A non-empty last_index from the response appends the items as the next page; an empty or
		// missing one replaces the whole list.
		if (CheckUtils.isNoEmptyStr(maxId)) {
			gAdapter.getNewsList().addAll(newsList);
		} else {
			gAdapter.setNewsList(newsList);
		}
		context.getNewsAdapter().notifyDataSetChanged();
		// newsList is non-empty here because onFinish only calls this for a non-empty list, so the
		// last element always exists.
		context.setMaxId(newsList.get(newsList.size() - 1).getId());

	}

	class ConnectResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			keyword = (String[]) result.get("news_list_by_web");
			if (keyword != null && keyword.length > 0) {
				showView();
			}
		}

		@Override
		public void onFail(int statusCode) {

		}

		@Override
		public void isHasMoreData(boolean flag) {

		}
	}

	class SearchResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> result) {
			context.getListView().onRefreshComplete();
			// 返回搜索数据
			newsList = (ArrayList<GroupData>) result.get("data");
			String maxId = (String) result.get("last_index");
			hasReuslt = false;

			if (CheckUtils.isNoEmptyList(newsList)) {
				hasReuslt = true;
				showListView(maxId);
			}
		}

		@Override
		public void onFail(int statusCode) {
			context.getListView().onRefreshComplete();
			// The refresh is completed again 100 ms later through a Handler on the calling
			// thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					context.getListView().onRefreshComplete();
				}
			}, 100);

			if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
				Toast.makeText(context, R.string.error_web_notify_text,
						Toast.LENGTH_SHORT).show();
			} else {
				if (context.getIsShowNoDataTip()) {
					context.showResultDialog();
				}

				// The list is cleared only when no max id is held, that is on a first page; a
				// failed later page keeps the items already shown.
				if (CheckUtils.isEmptyStr(context.getMaxId())) {

					context.getNewsAdapter().setNewsList(
							new ArrayList<GroupData>());
					context.getNewsAdapter().notifyDataSetInvalidated();
				}

			}
			context.hideProgress();
		}

		@Override
		public void isHasMoreData(boolean flag) {
			// True allows pull-up loading from the end and shows the add-more view; false disables
			// pulling and hides it.
			if (flag) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				listView.showAddMoreView();
			} else {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				listView.hideAddMoreView();
			}

		}

	}
}
