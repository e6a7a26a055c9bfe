/*
 * Loads the hot-app part of a recommendation from the web or from a local file and passes at most
 * four apps to the settings activity. A web result with hot apps is shown and then saved under the
 * fixed key and directory, and getHotDataByFile reads that saved copy back. Both reading and
 * saving go through ActionController.postWeb, even for file actions.
 */
package com.lanterex.activity.controller;

import com.lanterex.action.file.GetRecommendByFile;
import com.lanterex.action.file.SaveRecommendByFile;
import com.lanterex.action.web.GetHotRecommendByWeb;
import com.lanterex.activity.ui.SettingActivity;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.HotApp;
import com.lanterex.entry.Recommend;
import com.lanterex.pdframework.util.CheckUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingController {

	private SettingActivity context;
	private Recommend recommend;
	/**
	 * The same fixed key and directory are used for reading and for saving, so both reach the same
	 * stored recommendation.
	 */
	private String key = "recommend_key";
	private String dir = "recommend_dir";

	public SettingController(SettingActivity context) {
		this.context = context;
	}

	/**
	 * 热门应用
	 */
	public void getHotDataByWeb() {
		Hotlistener listener = new Hotlistener();
		ActionController.postWeb(context, GetHotRecommendByWeb.class, null,
				listener);
	}

	/**
	 * 热门应用
	 */
	public void getHotDataByFile() {
		HotFilelistener listener = new HotFilelistener();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("path_dir", dir);

		ActionController.postWeb(context, GetRecommendByFile.class, map,
				listener);
	}

	/**
	 * 保存热门应用 File
	 * 
	 * @param recommend
	 */

	public void saveHotDataByFile(Recommend recommend) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("path_dir", dir);

		map.put("save_recommend_by_file", recommend);

		ActionController.postWeb(context, SaveRecommendByFile.class, map, null);
	}

	/**
	 * 显示热门应用
	 * 
	 * @param hotApps
	 */
	private void showHotApp(List<HotApp> hotApps) {

		// A list of six apps becomes a subList view of its first four; null, empty or short lists
		// pass through unchanged.
		if (CheckUtils.isNoEmptyList(hotApps) && hotApps.size() > 4) {
			hotApps = hotApps.subList(0, 4);
		}

		context.setHotAppData(hotApps);
	}

	class Hotlistener implements IResultListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			recommend = (Recommend) result.get("get_recommend_by_web");
			if (recommend != null) {
				// Only a recommendation with a non-empty hot-app list is shown and saved, so an
				// empty web reply leaves the stored copy as it was.
				if (CheckUtils.isNoEmptyList(recommend.getHotApp())) {
					showHotApp(recommend.getHotApp());
					saveHotDataByFile(recommend);
				}
			}
		}

		@Override
		public void onFail(int statusCode) {

		}

		@Override
		public void isHasMoreData(boolean flag) {

		}
	}

	class HotFilelistener implements IResultListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			// The file path only displays the apps and never saves them back.
			recommend = (Recommend) result.get("get_recommend_by_file");
			if (recommend != null) {
				if (CheckUtils.isNoEmptyList(recommend.getHotApp())) {
					showHotApp(recommend.getHotApp());
				}
			}
		}

		@Override
		public void onFail(int statusCode) {

		}

		@Override
		public void isHasMoreData(boolean flag) {

		}
	}
}
