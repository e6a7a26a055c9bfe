/*
 * Requests the activity-type news group from the web and uses the first item of the first group to
 * drive the activity screen's banner layout. getActStatus posts the request, and the listener
 * shows the banner with the item's short title when there is one. It then hands the item, together
 * with this controller as the OnPreClickListener, to a NewsListItemClickListener. Empty lists, an
 * empty title or a failed request all hide the banner. onPreClick records a click statistic under
 * a fixed key.
 */
package com.lanterex.activity.controller;

import android.view.View;

import com.lanterex.action.web.GetNewsGroupResultByWeb;
import com.lanterex.activity.listener.NewsListItemClickListener;
import com.lanterex.activity.listener.OnPreClickListener;
import com.lanterex.activity.ui.MyActivity;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsGroup;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyContoller implements OnPreClickListener {

	private MyActivity context;

	public MyContoller(MyActivity context) {
		super();
		this.context = context;
	}

	public void getActStatus() {
		// Only systype carries a value; the category, time and paging keys are sent as empty
		// strings.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryid", "");
		params.put("categorytype", "");
		params.put("systype", "activity");
		params.put("time_request", "");
		params.put("maxid", "");
		params.put("sinceid", "");

		IResultListener resultListener = new ActResultListener();

		ActionController.postWeb(context, GetNewsGroupResultByWeb.class,
				params, resultListener);
	}

	class ActResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> resultMap) {

			String categoryid = (String) resultMap.get("categoryid");
			ArrayList<NewsGroup> newsList = (ArrayList<NewsGroup>) resultMap
					.get("data");
			// Only the first group is checked, and only its first item is used. An empty outer or
			// inner list hides the banner.
			if(CheckUtils.isNoEmptyList(newsList)){
				if(CheckUtils.isNoEmptyList(newsList.get(0).getGroup_data())){
					GroupData data = newsList.get(0).getGroup_data().get(0);
					String shortTitle = data.getShort_title();
					// The banner is shown only for a non-empty short title. A present item with an
					// empty title still hides the layout.
					if(CheckUtils.isNoEmptyStr(shortTitle)){
						context.getmActLyout().setVisibility(View.VISIBLE);
						context.getmActTitle().setText(shortTitle);
						// MyContoller.this is passed as the pre-click hook, which is how
						// onPreClick below is wired to the banner.
						context.getmActLyout().setOnClickListener(
								new NewsListItemClickListener(context, data,MyContoller.this));
					}else{
						context.getmActLyout().setVisibility(View.GONE);
					}
				}else{
					context.getmActLyout().setVisibility(View.GONE);
					return;
				}

			}else{
				context.getmActLyout().setVisibility(View.GONE);
				return;
			}
		}

		@Override
		public void onFail(int stateCode) {
			// A failure hides the banner in the same way as an empty result does.
			context.getmActLyout().setVisibility(View.GONE);
		}

		@Override
		public void isHasMoreData(boolean isHasMoreData) {

		}

	}

	@Override
	public void onPreClick(View v) {
		StatisticUtils.setClickDb("MY_ACTIVITY_BTN");
	}

}
