/*
 * Shows one newspaper edition in three tab modes: page images in a vertical pager (index 0), an
 * article list (index 1) and a history of dates (index 2). All views and adapters come from a
 * PaperFragmentAct built in onCreateView from the fragment arguments. Controllers first load
 * cached file data and then web data, but a web refresh runs only after the ten-minute interval
 * for that key, date and paperType has passed. The chosen page, date and mode are stored per
 * paperType in the App singleton. A grid dialog picks either a page or a history date, and the tab
 * bar fades in on touch and hides again after three seconds.
 */
package com.lanterex.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.act.PaperFragmentAct;
import com.lanterex.activity.adapter.PageGridAdapter;
import com.lanterex.activity.adapter.PaperListMergeAdapter;
import com.lanterex.activity.controller.PaperDownLoadController;
import com.lanterex.activity.controller.PaperFileController;
import com.lanterex.activity.controller.PaperHistoryFileController;
import com.lanterex.activity.controller.PaperMoreController;
import com.lanterex.activity.controller.PaperWebController;
import com.lanterex.activity.widget.VerticalViewPager;
import com.lanterex.base.App;
import com.lanterex.entry.Paper;
import com.lanterex.entry.PaperHistory;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.TimeUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.PaperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PaperFragment extends BaseFragment implements
		View.OnClickListener,VerticalViewPager.OnPageChangeListener {
	private LinearLayout dlgLayout;
	private RelativeLayout btnList, btnHistory;
	private RelativeLayout btnPage;
	private TextView pageView, listView, historyView;
	private TextView selectNum;
	private PaperListMergeAdapter adapter;
	private View view;
	private PullToRefreshListView mListView;
	private ImageView pager_img;
	private VerticalViewPager verticalPager;
	private RelativeLayout paper_tab_lay;
	private View paper_tab, newsLayout, imgLayout;
	private PaperWebController controller;
	private PaperHistoryFileController hisFileController;
	private PaperFileController fileController;
	private PaperMoreController moreController;
	private ArrayList<Paper> paperList;
	private View paper_tab_cover;
	private PageGridAdapter gAdapter;
	private Dialog dlg;
	private GridView gridView;
	private View paper_line1, paper_line2, paper_h_line;
	private PaperFragmentAct act;
	private Activity activity;
	private PaperDownLoadController dlController;
	private String paperType;
	private String currentPdfNum = "01";
	/**
	 * Indexes tvArrayList: 0 is the page label selectNum, 1 the list tab, 2 the history tab.
	 * onResume reapplies it through setTextSize.
	 */
	private int currentInex =0; //0为pdf
	public int getCurrentInex() {
		return currentInex;
	}

	public void setCurrentInex(int currentInex) {
		this.currentInex = currentInex;
	}

	/**
	 * Set by onPageScrolled: true while the pager sits between two pages, false once it settles.
	 * Read through isScroll().
	 */
	private boolean isScroll = false;
	/**
	 * Built in initView in index order, so setTextSize(pos) can highlight the tab for pos.
	 */
	private ArrayList<TextView> tvArrayList = new ArrayList<TextView>();
	private Handler handler;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public PageGridAdapter getgAdapter() {
		return gAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.paper_layout, null);
		// Every value is read from the arguments, so the fragment must be created with arguments
		// holding these keys.
		type = getArguments().getString("type");
		key = getArguments().getString("key");
		pDir =  getArguments().getString("pDir");
		categoryid =  getArguments().getString("categoryid");
		paperType = getArguments().getString("paper_type");
		// act must exist before initView, because every view and adapter is fetched from it.
		act = new PaperFragmentAct(this, view, paperType);
		paper_tab_cover = view.findViewById(R.id.paper_tab_cover);

		initView();
		setListener();
		// Cached file data loads at once. The refresh is posted to the main looper, so it runs
		// only after onCreateView has returned the view.
		getData();
		Handler handler_t = new Handler();
		handler_t.post(new Runnable() {
			public void run() {
				refreshData();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// setTextSize reads the current night mode, so calling it on resume recolours the tabs for
		// any style change made while paused.
		setTextSize(currentInex);
	}
	
	private void initView() {
		pageView = act.getPageView();
		listView = act.getListView();
		historyView = act.getHistoryView();
		paper_tab = act.getPaper_tab();
		newsLayout = act.getNewsLayout();
		imgLayout = act.getImgLayout();
		mListView = act.getmListView();
		verticalPager = act.getVerticalPager();

		adapter = act.getAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(mRefreshListener);
		// BOTH allows pulling from the top and from the bottom. onRefresh starts a web load only
		// for the top pull and ends a bottom pull at once.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getLoadingLayoutProxy().setLastRefreshingTime(
				System.currentTimeMillis());
		mListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		mListView.getLoadingLayoutProxy().setReleaseLabel("松手马上刷新...");
		mListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载数据...");
		pager_img = (ImageView) imgLayout.findViewById(R.id.pager_image);

		paper_tab_lay = act.getPaper_tab_lay();
		StyleManager.getInstance().setBackgound(imgLayout);

		StyleManager.getInstance().setBackgound(mListView);

		// dialog以及底部页面选择相关
		selectNum = act.getSelectNum();
		btnList = act.getBtnList();
		btnHistory = act.getBtnHistory();
		btnPage = act.getBtnPage();
		dlgLayout = act.getDlgLayout();
		dlg = act.getDlg();
		gridView = act.getGridView();
		paper_line1 = act.getPaper_line1();
		paper_line2 = act.getPaper_line2();
		paper_h_line = act.getPaper_h_line();
		gAdapter = act.getgAdapter();
		gridView.setAdapter(gAdapter);
		
		// The grid adapter calls startDownLoad with a grid position and a date. The download
		// controller is created once and reused. The map carries the request parameters plus act's
		// handler, which receives the results.
		PageGridAdapter.DownloadAction action = new PageGridAdapter.DownloadAction() {

			@Override
			public void startDownLoad(int p,String date) {
				if(dlController==null){
					dlController = new PaperDownLoadController(act,paperType);
				}

				Map<String,Object> map = new HashMap<String,Object>();
				map.put("position", p);
				map.put("date", date);
				map.put("key", key);
				map.put("pDir", pDir);
				map.put("type", type);
				map.put("tagId", categoryid);
				map.put("handler", act.getHandler());
				dlController.getData(map);

			}
		};
		gAdapter.setAction(action);
		
		// The controllers are kept in fields and created only when null, so a view rebuilt by a
		// later onCreateView reuses the same instances.
		if (fileController == null) {
			fileController = new PaperFileController(paperType);
		}
		if (controller == null) {
			controller = new PaperWebController(paperType);
		}
		if (moreController == null) {
			moreController = new PaperMoreController();
		}
		// Clearing first stops the labels from piling up when initView runs again. The add order
		// fixes indexes 0, 1 and 2.
		tvArrayList.clear();
		tvArrayList.add(selectNum);
		tvArrayList.add(listView);
		tvArrayList.add(historyView);
		handler = new Handler();
		paper_tab_cover.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				MLog.s("paper_tab::onTouch");
				PaperUtils.doPaperAnim(paper_tab_lay, true);
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 3 * 1000);
				return false;
			}
		});
		
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(imgLayout.getVisibility()==View.VISIBLE){
					setPdfText(selectNum, 0);
					setTextSize(0);
				}else if(newsLayout.getVisibility()==View.VISIBLE){
					setTextSize(1);
				}
			}
		});

	}

	private void setListener() {
		btnPage.setOnClickListener(this);
		btnHistory.setOnClickListener(this);
		btnList.setOnClickListener(this);
		verticalPager.setOnPageChangeListener(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Flag 0 is the page grid set by showPageAlert: the pager jumps to the page and
				// the label shows its number. Any other flag treats position as an index into the
				// stored history list for this paperType.
				if (position != -1) {
					if (gAdapter.getFlag() == 0) {
						App.getInstance().setPaperPage(position,paperType);
						verticalPager.setCurrentItem(position);
						setSelectNum(selectNum, paperList.get(position)
								.getPage_num());
					} else {
						List<PaperHistory> list = SystemManager.getInstance()
								.getHistoryList(paperType);
						App.getInstance().setDatePage(position,paperType);
						PaperHistory history = list.get(position);
						// The history date is converted from yyyyMMdd to yyyy-MM-dd before it is
						// stored. The page is reset to 0 because the new edition starts at its
						// first page, and then file and web data reload for that date.
						String dd = CommonUtils.getFormatDate(
								history.getDate(), "yyyyMMdd", "yyyy-MM-dd");
						App.getInstance().setDate(dd,paperType);
						App.getInstance().setPaperPage(0,paperType);
						act.setPageNum(0);
						getData();
						refreshData();
					}
					dlg.dismiss();
				}
			}
		});
	}

	@Override
	public void getData() {
		getFileData();
	}

	public void refreshData() {
		// When the interval has not passed yet, no request is made and only the refresh spinner is
		// stopped.
		if (isOverDeadline()) {
			getRefreshData();
		} else {
			mListView.onRefreshComplete();
		}
	}

	private void getFileData() {
		// The history list is read from disk only when the in-memory list for this paperType is
		// empty. The file path is built from pDir, "_history" and paperType under key, and an
		// empty or missing result leaves memory unchanged.
		if (CheckUtils.isEmptyList(SystemManager.getInstance().getHistoryList(
				paperType))) {
			String newsPath = FileUtils.getFileUrl(pDir + "_history"
					+ paperType, key);
			ArrayList<PaperHistory> his = (ArrayList<PaperHistory>) FileUtils
					.unserializeObject(newsPath);
			if (CheckUtils.isNoEmptyList(his)) {
				SystemManager.getInstance().setHistoryList(his, paperType);
			}
		}
		if (fileController != null) {
			fileController.getData(act);
		}

	}

	private void getRefreshData() {
		if (controller != null) {
			controller.getData(act);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap while the image layout is already visible opens the page grid, but only if pages
		// are loaded, and switches the label to the generic text. A tap from the list layout
		// switches to images and reloads. Paper flag 1 marks image mode.
		case R.id.paper_tab_pdf:
			setTextSize(0);
			currentInex = 0;
			btnList.setSelected(false);
			btnPage.setSelected(true);
			act.setImgRed();
			StyleManager.getInstance().setPaperGridview(gridView);
			setPdfText(selectNum, 0);
			App.getInstance().setPaperFlag(1,paperType);
			if (imgLayout.getVisibility() == View.VISIBLE) {
				paperList = SystemManager.getInstance().getPaperList(paperType);
				if (!CheckUtils.isEmptyList(paperList)) {
					showPageAlert();
					setPdfText(selectNum, 1);
				}
			} else {
				imgLayout.setVisibility(View.VISIBLE);
				newsLayout.setVisibility(View.GONE);
				selectNum.setEnabled(true);
				getData();
				refreshData();
			}
			break;
		case R.id.paper_tab_list:
			currentInex = 1;
			setTextSize(1);
			btnList.setSelected(true);
			btnPage.setSelected(false);
			setPdfText(selectNum, 1);
			
			// The switch happens only from image mode (flag 1). Tapping the list tab while already
			// in list mode just restyles the tabs.
			if (App.getInstance().getPaperFlag(paperType) == 1) {
				App.getInstance().setPaperFlag(0,paperType);
				imgLayout.setVisibility(View.GONE);
				newsLayout.setVisibility(View.VISIBLE);
				selectNum.setEnabled(false);
				getData();
				refreshData();
			}
			break;
		case R.id.paper_tab_history:
			currentInex = 2;
			act.setImgGreen();
			setTextSize(2);
			setPdfText(selectNum, 2);
			StyleManager.getInstance().setPaperGridview(gridView);
			// The history controller is created on the first history tap and is then reused. Its
			// data is loaded through act.
			if (hisFileController == null) {
				hisFileController = new PaperHistoryFileController(paperType);
			}
			hisFileController.getData(act);
			break;
		}
	}

	public void showPageAlert() {
		// Builds one map per page under the key "num", holding the page number plus a suffix. The
		// grid uses four columns, and the page stored in App is marked as selected before the
		// dialog shows.
		int size = paperList.size();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < size; i++) {
			String num = paperList.get(i).getPage_num();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("num", num + "版");
			list.add(map);
		}
		gridView.setNumColumns(4);
		int pageId = App.getInstance().getPaperPage(paperType);
		gAdapter.setFlag(0);
		gAdapter.setItems(list);
		gAdapter.setKeys(new String[] { "num" });
		gAdapter.setSelectedPageId(pageId);
		gAdapter.notifyDataSetChanged();
		dlg.show();
	}

	private boolean isOverDeadline() {
		Map<String, Long> map = SystemManager.getInstance().getNewsInterval();
		long time = 0;
		// The key joins key, the stored date and paperType, so each edition date keeps its own
		// last-load time. A missing entry leaves time at 0.
		String keyString = key + App.getInstance().getDate(paperType)+ paperType;
		if (map.get(keyString) != null) {
			time = map.get(keyString);
		}
		return CommonUtils.isTimeOut(time, "ten_minute");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		MLog.s("onPageScrolled:arg0"+position);
		MLog.s("onPageScrolled:arg1"+positionOffset);
		MLog.s("onPageScrolled:arg2"+positionOffsetPixels);
		
		// The offset is above zero only while the pager is between pages; it is 0 when settled.
		if(positionOffset>0){
			isScroll = true;
		}else{
			isScroll = false;
		}
		
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		MLog.s("onPageScrollStateChanged:arg0"+state);
	}

	@Override
	public void onPageSelected(int position) {
		paperList = SystemManager.getInstance().getPaperList(paperType);
		if(!CheckUtils.isEmptyList(paperList)){
			int size = paperList.size();
			// The position is checked against the list size, because the stored paper list can be
			// shorter than the pager's page count.
			if(position<size){
				currentPdfNum = paperList.get(position).getPage_num();
				setSelectNum(selectNum, paperList.get(position).getPage_num());
				App.getInstance().setPaperPage(position,paperType);
			}
		}
	}

	@Override
	public void OnStyleChange() {
		// Reapplies the current style to the page image, the list rows, the pager pages, the list
		// view, the page grid and the bottom bar. Each step is skipped when its target is null.
		StyleManager.getInstance().setImageShade(pager_img);
		StyleManager.getInstance().setItemBackground(imgLayout);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (verticalPager != null && verticalPager.getAdapter() != null) {
			verticalPager.getAdapter().notifyDataSetChanged();
		}

		setListview();
		if (gAdapter != null) {
			gAdapter.notifyDataSetChanged();
		}
		//底部
		if(act!=null){
			act.setStyle();
		}
	}

	public void setListview() {
		if(act!=null){
			if(act.getmListView()!=null){
				StyleManager.getInstance().setItemBackground(act.getmListView());
				act.getmListView().setStyle();
			}
		}
	}

	public PaperListMergeAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(PaperListMergeAdapter adapter) {
		this.adapter = adapter;
	}

	public void setSelectNum(TextView pdfView, String num) {
		// Colours the first two characters one way and the rest another. For example, "01" gives a
		// three-character title: span 0..2 covers "01" and span 2..3 covers the suffix. Night mode
		// swaps both colours.
		currentPdfNum = num;
		String title = num + "版";
		SpannableStringBuilder builder = new SpannableStringBuilder(title);
		if (StyleManager.getInstance().isNightMode()) {
			builder.setSpan(redSpan_night, 0, 2,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(titleSpan_night, 2, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(titleSpan, 2, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		pdfView.setText(builder);
	}

	public void setPdfText(TextView pdfView, int type) {
		// Type 0 shows the current page number in colour. Types 1 and 2 show the same plain label.
		switch (type) {
		case 0:
			setSelectNum(pdfView, currentPdfNum);
			break;
		case 1:
			pdfView.setText("版面");
			break;
		case 2:
			pdfView.setText("版面");
			break;
		}
	}

	/**
	 * These spans are built once, when the fragment is constructed, from App resources, and
	 * setSelectNum reuses them on every call.
	 */
	ForegroundColorSpan redSpan = new ForegroundColorSpan(App.getInstance()
			.getResources().getColor(R.color.paper_pdf_select_text_color));
	ForegroundColorSpan titleSpan = new ForegroundColorSpan(App.getInstance()
			.getResources().getColor(R.color.paper_history_text_color));
	ForegroundColorSpan redSpan_night = new ForegroundColorSpan(App
			.getInstance().getResources().getColor(R.color.night_red_p));
	ForegroundColorSpan titleSpan_night = new ForegroundColorSpan(App
			.getInstance().getResources()
			.getColor(R.color.night_item_title_text_color));

	public String getCurrentPdfNum() {
		return currentPdfNum;
	}

	public void setCurrentPdfNum(String currentPdfNum) {
		this.currentPdfNum = currentPdfNum;
	}

	public void setTextSize(int pos) {
		// Every tab label is first reset to 12sp in the normal colour for the mode. The label at
		// pos is then raised to 16sp in the highlight colour, so pos must be 0, 1 or 2.
		for (int i = 0; i < tvArrayList.size(); i++) {
			TextView tv = tvArrayList.get(i);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			if (StyleManager.getInstance().isNightMode()) {
				tv.setTextColor(App.getInstance().getResources()
						.getColor(R.color.night_paper_tab_blue));
			} else {
				tv.setTextColor(App.getInstance().getResources()
						.getColor(R.color.paper_history_text_color));
			}
		}
		TextView tvsel = tvArrayList.get(pos);
		tvsel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		if (StyleManager.getInstance().isNightMode()) {
			tvsel.setTextColor(App.getInstance().getResources()
					.getColor(R.color.night_red_p));
		} else {
			tvsel.setTextColor(App.getInstance().getResources()
					.getColor(R.color.gov_center_bg_blue));
		}
	}
	
    public boolean isScroll() {
		return isScroll;
	}

	// 刷新时事件回调
	PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			// 更新下拉刷新时间
			TimeUtils.formatCommentTime(System
					.currentTimeMillis());
			refreshView.getLoadingLayoutProxy().setLastRefreshingTime(
					System.currentTimeMillis());

			if (mListView.isHeaderShown()) {

				// A header pull starts a web load only while refreshFlag is set, and clears it
				// here so repeated pulls do not start overlapping loads.
				if (refreshFlag) {
					refreshFlag = false;
					getRefreshData();
				}

			} else if (mListView.isFooterShown()) {

				// A footer pull loads nothing more; it only closes the pull indicator.
				refreshView.onRefreshComplete();

			}
		}

	};

	/**
	 * Hides the tab bar. It is a shared field so the touch listener can remove a pending hide
	 * before posting a new one.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {
			PaperUtils.doPaperAnim(paper_tab_lay, false);
		}
	};

	public void doAnim() {
		if (paper_tab_lay != null) {
			// Clears any running animation and forces the bar fully opaque. It also sets the
			// PaperUtils flags to the shown state, so later doPaperAnim calls see the bar as
			// visible.
			paper_tab_lay.clearAnimation();
			paper_tab_lay.setAlpha(1.0f);
			
			PaperUtils.isHide = false;
			PaperUtils.isShow = true;
			
			Timer timerHide = new Timer();
			TimerTask taskHide = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's background thread, so the hide is posted back
					// to the view's UI thread after 3000 ms.
					paper_tab_lay.post(new Runnable() {
						@Override
						public void run() {
							PaperUtils.doPaperAnim(paper_tab_lay, false);
						}
					});
				}
			};
			timerHide.schedule(taskHide, 3000);
		}
	}
}
