/*
 * Fetches the list of past paper dates for one paper type from the web, shows them as a two-column
 * date picker in the activity's dialog, and stores the list. getData must run first: it copies the
 * dialog, grid, adapter, context and fragment from the activity into fields that the listener
 * callbacks use later. On a non-empty result ShowHistoryResultListener keeps the list in newsList,
 * then showListView fills the grid and shows the dialog, and saveData marks downloaded dates,
 * writes the result to file and hands the list to SystemManager. Failures only show a toast.
 */
package com.lanterex.activity.controller;

import android.app.Dialog;
import androidx.fragment.app.FragmentActivity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanterex.action.file.SavePaperHistoryByFile;
import com.lanterex.action.web.GetPaperHistoryByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.act.PaperFragmentAct;
import com.lanterex.activity.adapter.PageGridAdapter;
import com.lanterex.activity.fragment.PaperFragment;
import com.lanterex.base.App;
import com.lanterex.constants.ActionConstants;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.PaperHistory;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperHistroyWebController {


	/**
	 * These views and the adapter are borrowed from the activity in getData and stay null until it
	 * has run.
	 */
	private LinearLayout dlgLayout;
	private Dialog dlg;
	private GridView gridView;
	private PageGridAdapter gAdapter;
	private FragmentActivity context;
	private String paperType;
	private PaperFragmentAct act;
	private PaperFragment fragment;
	/**
	 * The last history list received from the web; onFinish sets it, and showListView and saveData
	 * read it.
	 */
	private ArrayList<PaperHistory> newsList;

	public PaperHistroyWebController(String paperType) {
		this.paperType = paperType;
	}

	/**
	 * 查询历史数据列表
	 * 
	 * @param act
	 */
	public void getData(PaperFragmentAct act) {
		// 日期选择
		this.dlg = act.getDlg();
		this.dlgLayout = act.getDlgLayout();
		this.gridView = act.getGridView();
		this.gAdapter = act.getgAdapter();
		this.context = act.getContext();
		this.act = act;
		this.fragment = act.getFragment();

		ShowHistoryResultListener listener = new ShowHistoryResultListener();
		// No request parameters are passed; only the paper type given to the action's constructor
		// and the listener go with the call.
		new GetPaperHistoryByWeb(paperType).execute(context, null, listener);
	}

	/**
	 * 保存历史数据列表
	 * 
	 * @param result
	 */
	private void saveData(Map<String, Object> result) {
		String key = fragment.getKey();
		// The download-state file lives under the fragment's directory plus "_history_down" and
		// the paper type, keyed by the fragment key.
		String newsPath = FileUtils.getFileUrl(fragment.getpDir()
				+ "_history_down" + paperType, key);
		// The stored object maps a yyyyMMdd date to a download status; it is null when nothing has
		// been stored yet.
		Map<String, String> downs = (HashMap<String, String>) FileUtils
				.unserializeObject(newsPath);
		if (downs != null) {
			// 下载的页
			int size = newsList.size();
			for (int i = 0; i < size; i++) {
				String downStr = downs.get(newsList.get(i).getDate());
				if (CheckUtils.isNoEmptyStr(downStr)) {
					// Only the status "100" is copied onto the entry, so for example
					// {"20150308":"100"} marks the entry dated 20150308 and any other value leaves
					// the flag that came from the web.
					if ("100".equals(downStr)) {
						newsList.get(i).setDownLoad(downStr);
					}
				}
			}
		}

		// The web result map is reused as the save parameters; its path uses "_history", not the
		// "_history_down" path read above.
		result.put("key", key);
		result.put("path_dir", fragment.getpDir() + "_history" + paperType);
		ActionController.postFile(context, SavePaperHistoryByFile.class,
				result, null);

		// PaperWebController reads this per-type list back through getHistoryList to pick which
		// date to load.
		SystemManager.getInstance().setHistoryList(newsList, paperType);
	}

	/**
	 * 显示日期选择
	 */
	private void showListView() {
		int size = newsList.size();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < size; i++) {
			String date = newsList.get(i).getDate();
			String isDownLoad = newsList.get(i).isDownLoad();
			HashMap<String, String> map = new HashMap<String, String>();
			// The yyyyMMdd date shows as MM-dd, e.g. "20150308" as "03-08".
			map.put("date", CommonUtils.getFormatDate(date, "yyyyMMdd", "yyyy-MM-dd").substring(5));
			map.put("download", isDownLoad);
			// "d" keeps the raw yyyyMMdd date next to the shortened display text.
			map.put("d", newsList.get(i).getDate());

			list.add(map);
		}

		// 设置行 列
		gridView.setNumColumns(2);
		// 选择日期页
		int pageId = App.getInstance().getDatePage(paperType);
		// 默认
		gAdapter.setFlag(1);
		// 显示的列表
		gAdapter.setItems(list);
		// 显示的列表的字段名
		gAdapter.setKeys(new String[] { "date", "download", "d" });
		// 选中的项
		gAdapter.setSelectedPageId(pageId);

		gAdapter.notifyDataSetChanged();
		dlg.show();
	}

	class ShowHistoryResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			newsList = ((ArrayList<PaperHistory>) result
					.get("paper_history_web"));

			// A null or empty list leaves the dialog hidden and saves nothing.
			if (!CheckUtils.isEmptyList(newsList)) {
				showListView();
				saveData(result);
			}
		}

		@Override
		public void onFail(int statusCode) {
			// A network error gets its own message; every other status code shows the no-data
			// text.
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
