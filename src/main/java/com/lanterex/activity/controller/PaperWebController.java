/*
 * Loads one day's paper for a paper type from the web and shows it either as a list or as a
 * vertical image pager, depending on the per-type paper flag in App. getData chooses the date,
 * from App when no history list is cached or else from the history entry at the selected date
 * page, writes it back to App and sends the request. ShowPaperResultListener saves non-empty
 * results, then either finishes pull-to-refresh and fills the list adapter, or positions the pager
 * at the saved page. saveData reads the date from App again, so the saved key and path follow
 * whatever date App holds when the result arrives.
 */
package com.lanterex.activity.controller;

import androidx.fragment.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterex.action.file.SavePaperByFile;
import com.lanterex.action.web.GetPaperByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.act.PaperFragmentAct;
import com.lanterex.activity.adapter.PaperListMergeAdapter;
import com.lanterex.activity.adapter.VerticalAdapter;
import com.lanterex.activity.fragment.PaperFragment;
import com.lanterex.activity.widget.VerticalViewPager;
import com.lanterex.base.App;
import com.lanterex.constants.ActionConstants;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.Paper;
import com.lanterex.entry.PaperHistory;
import com.lanterex.manager.SystemManager;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.PreferenceUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaperWebController {
	private PaperListMergeAdapter adapter;
	private FragmentActivity context;
	private PaperFragment fragment;
	private PullToRefreshListView pullToRefreshListView;
	private String paperType;
	private ArrayList<PaperHistory> historyList;
	private ArrayList<Paper> newsList;
	private VerticalViewPager pager;
	private TextView selectNum;
	private PaperFragmentAct act;
	/**
	 * A snapshot of App's paper flag taken in getData; the listener branches on it, while
	 * showListView and showImageView read App's current value again.
	 */
	private int flag;

	public PaperWebController(String paperType) {
		this.paperType = paperType;
	}

	public void getData(PaperFragmentAct act) {
		this.act = act;
		this.adapter = act.getAdapter();
		this.context = act.getContext();
		pullToRefreshListView = act.getmListView();
		pager = act.getVerticalPager();
		selectNum = act.getSelectNum();
		fragment = act.getFragment();
		flag = App.getInstance().getPaperFlag(paperType);
		String type;
		// 当前浏览的日期
		historyList = SystemManager.getInstance().getHistoryList(paperType);
		if (CheckUtils.isEmptyList(historyList)) {
			type = App.getInstance().getDate(paperType);
		} else {
			int pageId = App.getInstance().getDatePage(paperType);
			// pageId indexes historyList, so it has to be below the list's size; a stored date
			// "20150308" becomes "2015-03-08".
			type = CommonUtils.getFormatDate(historyList.get(pageId).getDate(),
					"yyyyMMdd",
					"yyyy-MM-dd");
		}
		App.getInstance().setDate(type, paperType);
		// 获取屏幕尺寸
		int[] metrics = act.getMetrics();
		String key = fragment.getKey();
		// The page number is reset to 0 before each load.
		act.setPageNum(0);

		// The timestamp preference key joins fragment key, date and paper type; "0" is sent when
		// none is stored.
		String timestamp = PreferenceUtils.getStringPreference(key + type
				+ paperType, "0", context);
		IResultListener listener = new ShowPaperResultListener();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", fragment.getType());
		params.put("tag_id", fragment.getCategoryid());
		params.put("time_request", timestamp);
		// Key and path both include the date, so each day's paper is stored separately.
		params.put("key", key + type);
		params.put("date", type);
		params.put("path_dir", fragment.getpDir() + type + paperType);
		params.put("metrics", metrics);

		new GetPaperByWeb(paperType).execute(context, params, listener);
	}

	/**
	 * 保存File
	 * 
	 * @param result
	 */
	private void saveData(Map<String, Object> result) {
		result.put("type", fragment.getType());
		result.put("tag_id", fragment.getCategoryid());
		// Built the same way as the request key in getData: fragment key followed by the date.
		result.put("key",
				fragment.getKey() + App.getInstance().getDate(paperType));
		result.put("date", App.getInstance().getDate(paperType));
		result.put(
				"path_dir",
				fragment.getpDir() + App.getInstance().getDate(paperType)
						+ paperType);

		ActionController.postFile(context, SavePaperByFile.class, result, null);
		// 上次更新时间存储
		String mKey = (String) result.get("key");
		// The update time is stored under key plus paper type with the current time in
		// milliseconds.
		SystemManager.getInstance().setItemNewsInterval(mKey + paperType,
				System.currentTimeMillis());
	}

	/**
	 * 显示列表
	 */
	private void showListView() {
		// List mode is flag 0; any other flag leaves the list adapter unchanged.
		if (App.getInstance().getPaperFlag(paperType) == 0) {
			adapter.setData(newsList);
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param type
	 */
	private void showImageView(String type) {
		// 默认图片
		if (App.getInstance().getPaperFlag(paperType) == 1) {
			int mPaperPage = App.getInstance().getPaperPage(paperType);
			// If the saved page is past the end of the new list, nothing is shown and the last
			// date is not updated.
			if (mPaperPage < newsList.size()) {
				// 当前并首页的图片
				fragment.setSelectNum(selectNum, newsList.get(mPaperPage)
						.getPage_num());
				VerticalAdapter verticalAdapter = new VerticalAdapter(act);
				verticalAdapter.setImages(newsList, fragment.getCategoryid());
				pager.setAdapter(verticalAdapter);
				pager.setCurrentItem(mPaperPage);

				act.setLastDate(type);
			}
		}
	}

	class ShowPaperResultListener implements IResultListener {

		@Override
		public void onStart() {
			// In list mode the refresh flag is cleared while a request runs; onFinish and onFail
			// set it back to true.
			if (flag == 0 && fragment.isRefreshFlag()) {
				fragment.setRefreshFlag(false);
			}
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			newsList = ((ArrayList<Paper>) result
					.get("paper_by_web"));
			if (CheckUtils.isNoEmptyList(newsList)) {
				// 存储页图
				saveData(result);
				SystemManager.getInstance().setPaperList(newsList, paperType);
			}

			MLog.i("onFinish" + " flag=" + flag);
			if (flag == 0) {
				pullToRefreshListView.onRefreshComplete();
				fragment.setRefreshFlag(true);
				String mTagId = (String) result.get("tag_id");
				String id = ChannelDataUtils.getInstance().getCurrentTagId();
				// Results whose tag id differs from the current channel's are not displayed.
				if (id.equals(mTagId)) {
					if (CheckUtils.isNoEmptyList(newsList)) {
						showListView();
					} else {
						// An empty result goes through onFail with SHOW_DATA_EMPTY, which
						// completes the refresh again and shows no toast, since only network
						// errors toast.
						onFail(ActionConstants.SHOW_DATA_EMPTY);
					}
				}
			} else {// 显示默认图
				String tagId = (String) result.get("tag_id");
				String mDate = (String) result.get("date");
				String id = ChannelDataUtils.getInstance().getCurrentTagId();

				if (!CheckUtils.isEmptyList(newsList)) {
					// Image mode passes the date carried in the result, which showImageView
					// records as the activity's last date.
					showImageView(mDate);
				}

			}

		}

		@Override
		public void onFail(int statusCode) {
			if (flag == 0) {
				pullToRefreshListView.onRefreshComplete();
				fragment.setRefreshFlag(true);
			}

			if (ActionConstants.SHOW_NETWORK_ERROR == statusCode) {
				Toast.makeText(context, R.string.error_web_notify_text,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void isHasMoreData(boolean flag) {

		}
	}
}
