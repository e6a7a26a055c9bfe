/*
 * Refreshes the paper history list from the server on a background thread and keeps it in memory
 * and on disk. When the response has error code 0, the listener's onFinish runs on that same
 * thread. A non-empty list is merged with the download map read from file, so dates marked "100"
 * keep their downloaded state. The list is then saved through SavePaperHistoryByFile and stored in
 * SystemManager. Failed or non-zero responses change nothing.
 */
package com.lanterex.activity.controller;

import android.content.Context;

import com.lanterex.action.file.SavePaperHistoryByFile;
import com.lanterex.constants.ActionConstants;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.PaperHistory;
import com.lanterex.entry.PaperHistoryData;
import com.lanterex.http.HttpRequestUtils;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperHistoryController {
	private ArrayList<PaperHistory> newsList;
	private Context context;
	/**
	 * Suffixes for the history file directory and the per-date download map; the other controllers
	 * build the same names from equal literals.
	 */
	public static final String HISTORY="_history";
	public static final String HISTORY_DOWN="_history_down";
	private String paperType;

	public PaperHistoryController(String type) {
		this.paperType=type;
	}

	public void getData(final Context context) {
		this.context = context;
		final ShowNewsResultListener resultListener=new ShowNewsResultListener();
		try {
			new Thread(){
				@Override
				public void run() {
					
					final HttpRequestUtils httpRequest=new HttpRequestUtils();
					PaperHistoryData historyData = httpRequest.getPaperHistory(paperType);
					if (historyData!=null&&historyData.getResult()!=null&&historyData.getResult().getErrorCode()==0) {
						List<PaperHistory> info=historyData.getData();
						Map<String, Object> map=new HashMap<String,Object>();
						map.put("paper_history_web", info);
						resultListener.onFinish(map);
					}
				}
			}.start();
		} catch (Exception e) {
			// Only a failure to start the thread reaches here; errors inside run() are not caught
			// by this block.
			resultListener.onFail(ActionConstants.SHOW_DATA_EMPTY);
		}
	}

	class ShowNewsResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> map) {
			newsList = (ArrayList<PaperHistory>) map.get("paper_history_web");
			if (!CheckUtils.isEmptyList(newsList)) {
				saveData(map);
			}
		}

		@Override
		public void onFail(int code) {
		}

		@Override
		public void isHasMoreData(boolean isMore) {
		}
	}

	@SuppressWarnings("unchecked")
	private void saveData(Map<String, Object> map) {
		try {
			// The download map is read from a fixed directory and key. Only entries stored as
			// "100" are copied; any other value leaves an entry's status as the server sent it.
			String newsPath=FileUtils.getFileUrl("pDir17"+HISTORY_DOWN+paperType, "tagId17");
			Map<String, String> downs=(Map<String, String>)FileUtils.unserializeObject(newsPath);
			if(downs!=null){
				for (int i = 0,size=newsList.size(); i < size; i++) {
					String downStr=downs.get(newsList.get(i).getDate());
					if(CheckUtils.isNoEmptyStr(downStr)&&"100".equals(downStr)){
						newsList.get(i).setDownLoad(downStr);
					}		
				}
				
			}
			map.put("key", "tagId17");
			map.put("path_dir", "pDir17"+HISTORY+paperType);
			ActionController.postFile(context, SavePaperHistoryByFile.class, map, null);
			// The list is saved to file and then stored in SystemManager; a ClassCastException
			// from the download map skips both.
			SystemManager.getInstance().setHistoryList(newsList,paperType);
		} catch (ClassCastException e) {
		}
	}
}
