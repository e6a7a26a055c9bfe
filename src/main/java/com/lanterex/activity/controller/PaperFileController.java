/*
 * Shows one day's paper from the file cache. getData picks the date, taking it from the history
 * entry at the saved date page when a history list exists and otherwise from App. It stores that
 * date back to App and asks GetPaperByFile for the paper saved under key+date. The listener then
 * fills the list adapter when the paper flag is 0, or otherwise stores the pages in SystemManager
 * and rebuilds the vertical image pager. A failed read leaves the views as they were.
 */
package com.lanterex.activity.controller;

import androidx.fragment.app.FragmentActivity;
import android.widget.TextView;

import com.lanterex.action.file.GetPaperByFile;
import com.lanterex.activity.act.PaperFragmentAct;
import com.lanterex.activity.adapter.PaperListMergeAdapter;
import com.lanterex.activity.adapter.VerticalAdapter;
import com.lanterex.activity.fragment.PaperFragment;
import com.lanterex.activity.widget.VerticalViewPager;
import com.lanterex.base.App;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.Paper;
import com.lanterex.entry.PaperHistory;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaperFileController {
	private PaperFragmentAct act;
	private PaperFragment fragment;
	private FragmentActivity context;
	private VerticalViewPager pager;
	private ArrayList<Paper> paperList;
	private PaperListMergeAdapter adapter;
	private ArrayList<PaperHistory> historyList;
	private TextView selectNum;
	private int flag;
	private String paperType;

	public PaperFileController(String paperType) {
		this.paperType=paperType;
	}

	public void getData(PaperFragmentAct act) {
		this.act=act;
		adapter=act.getAdapter();
		context=act.getContext();
		fragment=act.getFragment();
		// A flag of 0 selects the list view and any other value selects the page image view; it is
		// read once per getData call.
		flag=App.getInstance().getPaperFlag(paperType);		
		historyList=SystemManager.getInstance().getHistoryList(paperType);
		String date;
		if(CheckUtils.isEmptyList(historyList)){
			date=App.getInstance().getDate(paperType);
		}else{
			int pageId=App.getInstance().getDatePage(paperType);
			date=historyList.get(pageId).getDate();
			// History dates are stored as yyyyMMdd, while App and the file key use yyyy-MM-dd.
			date=CommonUtils.getFormatDate(date, "yyyyMMdd", "yyyy-MM-dd");
		}
		App.getInstance().setDate(date, paperType);
		pager=act.getVerticalPager();
		selectNum=act.getSelectNum();
		String key=fragment.getKey();
		act.setPageNum(0);
		ShowPaperResultListener resultListener=new ShowPaperResultListener();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key", key+date);
		map.put("date",date);
		map.put("path_dir", fragment.getpDir()+date+paperType);
		new GetPaperByFile().execute(context, map, resultListener);
	}

	class ShowPaperResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> map) {
			paperList = (ArrayList<Paper>) map.get("paper_by_file");
			if (flag == 0) {
				if (CheckUtils.isNoEmptyList(paperList)) {
					showListView();
				}
			} else {
				if (CheckUtils.isNoEmptyList(paperList)) {
					SystemManager.getInstance().setPaperList(paperList,paperType);
					showImageView(map);
				}
			}
		}

		@Override
		public void onFail(int code) {
		}

		@Override
		public void isHasMoreData(boolean isMore) {
		}
	}

	private void showListView() {
		adapter.setData(paperList);
	}

	private void showImageView(Map<String, Object> result) {
		String date=App.getInstance().getDate(paperType);
		int position=App.getInstance().getPaperPage(paperType);
		// The pager is rebuilt only when the date differs from the last one shown and the saved
		// page index lies inside the paper, so reloading the same date keeps the current pager.
		// The shown date is recorded only after a rebuild.
		if (!date.equals(act.getLastDate())&&position<paperList.size()) {
			fragment.setSelectNum(selectNum, paperList.get(position).getPage_num());
			
			VerticalAdapter verticalAdapter=new VerticalAdapter(act);
			verticalAdapter.setImages(paperList,fragment.getCategoryid());
			pager.setAdapter(verticalAdapter);
			
			act.setLastDate(date);
		}
	}
}
