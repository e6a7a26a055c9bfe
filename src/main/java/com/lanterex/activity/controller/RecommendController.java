/*
 * Requests one recommended-reading item and loads its URL in the activity's web view. getData
 * posts the web action with flag 0; Mlistener either swaps the web view for the empty view when no
 * item came back, or calls showView. showView sets the title, adds a scheme when needed, applies
 * the night-mode URL parameter through StyleManager and loads the page only while the network is
 * connected, else shows a toast.
 */
package com.lanterex.activity.controller;

import android.view.View;
import android.widget.Toast;

import com.lanterex.action.web.GetRecommendByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.ui.RecommendActivity;
import com.lanterex.base.App;
import com.lanterex.constants.ActionConstants;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.Recommend;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class RecommendController {

	private RecommendActivity context;
	private String url;
	private Recommend recommend;

	public RecommendController(RecommendActivity context) {
		this.context = context;
	}

	/**
	 * 推荐阅读
	 */
	public void getData() {
		IResultListener listener = new Mlistener();
		Map<String, Object> map = new HashMap<String, Object>();
		int flag = 0;
		map.put("flag", flag);
		ActionController.postWeb(context, GetRecommendByWeb.class, map,
				listener);
	}

	private void showView() {
		context.setTitle(recommend.getName());
		url = recommend.getRecommend_url();

		// 加载网页
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		// 设置网页模式
		url = StyleManager.getInstance().setUrlParameterNightMode(url);
		if (CommonUtils.isNetworkConnected(App.getInstance())) {
			if (context != null) {
				if (context.getWebView() != null) {
					context.getWebView().loadUrl(url);
				}
			}
		} else {
			Toast.makeText(context, R.string.error_web_notify_text,
					Toast.LENGTH_SHORT).show();
		}
	}

	class Mlistener implements IResultListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			recommend = (Recommend) result.get("news_list_by_web");
			// A null item hides the web view and shows the activity's empty view instead.
			if (recommend == null) {
				context.getWebView().setVisibility(View.GONE);
				context.getNullView().setVisibility(View.VISIBLE);
			} else {
				showView();
			}
		}

		@Override
		public void onFail(int statusCode) {
			if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
				Toast.makeText(context, R.string.error_web_notify_text,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.no_data_notify_text,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void isHasMoreData(boolean flag) {

		}
	}

}
