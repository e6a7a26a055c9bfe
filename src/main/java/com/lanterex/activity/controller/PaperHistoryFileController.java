/*
 * Fills and opens the date picker dialog of past paper issues. The history list is taken from
 * SystemManager when present. Otherwise it is read from file, shown and stored in SystemManager,
 * then refreshed from the web through PaperHistroyWebController when the first entry differs from
 * today or the read fails. showListView turns each entry into a grid row of date and download
 * status and shows the dialog in two columns with the saved date page selected.
 */
package com.lanterex.activity.controller;

import android.app.Dialog;
import androidx.fragment.app.FragmentActivity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lanterex.action.file.GetPaperHistoryByFile;
import com.lanterex.activity.act.PaperFragmentAct;
import com.lanterex.activity.adapter.PageGridAdapter;
import com.lanterex.activity.fragment.PaperFragment;
import com.lanterex.base.App;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.PaperHistory;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperHistoryFileController {
	private Dialog dlg;
	private LinearLayout dlgLayout;
	private FragmentActivity context;
	private GridView gridView;
	private ArrayList<PaperHistory> dateList;
	private PageGridAdapter gAdapter;
	private PaperFragmentAct act;
	private PaperFragment fragment;
	private PaperHistroyWebController controller;
	private String date;
	private String paperType;

	public PaperHistoryFileController(String paperType) {
		this.paperType=paperType;
	}
	
	public void getData(PaperFragmentAct act) {
		dlg=act.getDlg();
		dlgLayout=act.getDlgLayout();
		gridView=act.getGridView();
		gAdapter=act.getgAdapter();
		
		dateList = SystemManager.getInstance().getHistoryList(paperType);
		if (CheckUtils.isNoEmptyList(dateList)) {
			showListView();
		} else {
			// context, act, fragment and date are set only on this path. The listener that calls
			// getRefreshData exists only here, so act is set before that call.
			context=act.getContext();
			this.act=act;
			fragment=act.getFragment();
			date=CommonUtils.getCurrentDate();
			String key=fragment.getKey();
			ShowNewsResultListener resultListener = new ShowNewsResultListener();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", key);
			map.put("path_dir", fragment.getpDir()+"_history"+paperType);
			new GetPaperHistoryByFile().execute(context, map, resultListener);
		}
	}

	class ShowNewsResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> map) {
			dateList = (ArrayList<PaperHistory>) map.get("paper_history_file");
			if (!CheckUtils.isEmptyList(dateList)) {
				showListView();
				SystemManager.getInstance().setHistoryList(dateList,paperType);
				// The first entry's yyyyMMdd date is converted to yyyy-MM-dd before it is compared
				// with the date taken when the read began. A mismatch triggers a web refresh after
				// the file list is already shown.
				String dd=CommonUtils.getFormatDate(dateList.get(0).getDate(), "yyyyMMdd", "yyyy-MM-dd");
				if (!date.equals(dd)) {
					getRefreshData();
				}
			}
		}

		@Override
		public void onFail(int code) {
			getRefreshData();
		}

		@Override
		public void isHasMoreData(boolean isMore) {			
		}
	}

	private void showListView() {
		int size = dateList.size();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < size; i++) {
			String date=dateList.get(i).getDate();
			String isDownLoad=dateList.get(i).isDownLoad();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("date", date);
			map.put("download",isDownLoad);
			// The row holds the date twice, under date and d, matching the three keys passed to
			// the adapter.
			map.put("d", dateList.get(i).getDate());
			list.add(map);
		}
		StyleManager.getInstance().setItemDividBackground(gridView);
		gridView.setNumColumns(2);
		int pageId = App.getInstance().getDatePage(paperType);
		gAdapter.setFlag(1);
		gAdapter.setItems(list);
		gAdapter.setKeys(new String[] { "date", "download", "d" });
		gAdapter.setSelectedPageId(pageId);
		gAdapter.notifyDataSetChanged();
		dlg.show();
	}
	
	private void getRefreshData() {
		// Created once and reused, so repeated refreshes share one web controller.
		if(controller==null){
			controller=new PaperHistroyWebController(paperType);
		}
		controller.getData(act);
	}
}
