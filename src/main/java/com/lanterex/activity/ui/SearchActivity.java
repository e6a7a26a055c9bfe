/*
 * Runs a search screen where the user can type a keyword, press the keyboard search key, tap a
 * saved history entry, or speak a query; it then shows either the saved-keyword history list or a
 * pull-to-refresh list of results. Every path ends in doSearch, which records the query in entry,
 * saves the keyword through InputHistoryManager, swaps the history layout for the results layout,
 * resets maxId and asks SearchWebController for the first page. Paging reuses the same entry with
 * the cursor held in maxId, which is exposed through setMaxId and getMaxId. The fields key,
 * listen, entry, maxId, InputHistoryList and isInputHistoryViewShow are shared by the click
 * handlers, the refresh listener and back handling. onCreate builds the views before it reads the
 * intent extras, because doSearch and showInputHistoryView use those views.
 */
package com.lanterex.activity.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.lanterex.activity.R;
import com.lanterex.activity.adapter.SearchNewsListAdapter;
import com.lanterex.activity.controller.SearchWebController;
import com.lanterex.activity.sensor.VoiceReceiver;
import com.lanterex.activity.widget.LocalDialog;
import com.lanterex.activity.widget.SearchAudio;
import com.lanterex.base.App;
import com.lanterex.entry.Institution;
import com.lanterex.entry.KeyEntry;
import com.lanterex.http.IBindData3;
import com.lanterex.manager.InputHistoryManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;
import com.lanterex.utils.VoiceUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * Implementing IBindData3 lets bindData end the refresh indicator, and implementing
 * VoiceUtils.VoiceCallBack routes a confirmed voice result into onClickConfirm.
 */
public class SearchActivity extends MActivity  implements IBindData3,VoiceUtils.VoiceCallBack{
	public static final String TYPE = "type";
	public static final String FLAG = "flag";
	/**
	 * These values match the listen codes the code passes to doSearch: "0" for typed searches and
	 * "1" for onClickConfirm and the retry dialog.
	 */
	public static final String SEARCH_TEXT = "0";
	public static final String SEARCH_LISTEN = "1";
	private ArrayList<Institution> subscribeList = new ArrayList<Institution>(); // 订阅信息
	/** 搜索框 */
	private EditText searchEt;
	private ImageView search_del;
	private TextView searchBtn;
	private ImageView search_back;
	/**
	 * The list is set to pull from the end only, so a refresh here normally means loading the next
	 * page.
	 */
	PullToRefreshListView lsitView;
	private SearchNewsListAdapter newsAdapter;
	private SearchWebController controller;
	/**
	 * Read from the FLAG extra; if it is non-empty, getMoreData sends a request even when key is
	 * empty.
	 */
	private String flag = "";
	/**
	 * Paging cursor passed to controller.search; "" asks for the first page, and both doSearch and
	 * getdata reset it to that.
	 */
	String maxId;
	//用于记录语音输入的情况。
	private VoiceReceiver voiceReceiver;
	private LocalDialog dialog;
	//可能没有数据时的页面
	private View empty_view;
	private ImageView speech;  //语音识别按钮
	private VoiceUtils voiceUtils;
	private TextView  searchInfoTv;  //searchCount的tv对象。
	private View  header;
	private RelativeLayout dele_input_history_layout,search_result_Layout,input_history_Layout;
	private ListView input_history_listview;
	/**
	 * This same list object is handed to the history adapter through setData, so removing or
	 * clearing items here also changes what the adapter shows.
	 */
	private ArrayList<KeyEntry> InputHistoryList;
	public RelativeLayout getSearchResultLayout() {
		return search_result_Layout;
	}

	public void setSearchResultLayout(RelativeLayout search_result_Layout) {
		this.search_result_Layout = search_result_Layout;
	}

	/**
	 * Holds the query of the last doSearch; getMoreData pages with it, so paging continues that
	 * search even if the text box has changed since.
	 */
	private KeyEntry  entry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entry = new KeyEntry();
		hideTitleView();
		// initView must come first: the intent handling below can call doSearch or
		// showInputHistoryView, and both use the views and adapters it creates.
		initView();
		initRecevier();
		isShowHistory = getIntent().getBooleanExtra(TYPE, false);
		MLog.s("isShowHistory:::"+isShowHistory);
		key =  getIntent().getStringExtra("key_word");
		listen =  getIntent().getStringExtra("listen");
		// With TYPE true the screen opens on history with the keyboard up, and key_word only
		// becomes the hint; otherwise a non-empty key_word starts a search at once.
		if(isShowHistory){
			if(!CheckUtils.isEmptyStr(key)){
				searchEt.setHint(key);
				searchEt.setSelection(0);
			}
			showInputHistoryView();
			CommonUtils.showKeyBoard(searchEt, App.getInstance());
		}else{
			if(!CheckUtils.isEmptyStr(key)){
				searchEt.setHint(key);
				searchEt.setSelection(0);
				doSearch(key,listen);
			}
		}
		voiceUtils = new VoiceUtils();
		voiceUtils.create(mContext, this);
	}
	
	
	@Override
	protected  void onResume(){
		super.onResume();
		// Redraws the history rows when the screen comes back; the adapter is null only if
		// initView has not run.
		if(null != mInputHistoryAdapter)
			mInputHistoryAdapter.notifyDataSetChanged();
	}
	
	public void initView() {
		search_back = (ImageView) findViewById(R.id.search_back);
		searchEt = (EditText) findViewById(R.id.searchEt);
		search_del = (ImageView) findViewById(R.id.search_del);
		speech = (ImageView) findViewById(R.id.speech);
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		searchBtn.setVisibility(View.VISIBLE);
		lsitView = (PullToRefreshListView) findViewById(R.id.list_view);
		empty_view =  LayoutInflater.from(this).inflate(R.layout.search_empty, null);
		dele_input_history_layout = (RelativeLayout) findViewById(R.id.dele_input_history_layout);
		search_result_Layout = (RelativeLayout) findViewById(R.id.search_result_Layout);
		input_history_Layout = (RelativeLayout) findViewById(R.id.input_history_Layout);
		input_history_listview = (ListView) findViewById(R.id.input_history_listview);
		setEditText();
		lsitView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lsitView.setVisibility(View.VISIBLE);
		initListViewHeader();
		controller = new SearchWebController(this, lsitView);
		flag = getIntent().getStringExtra(FLAG);
		newsAdapter =new SearchNewsListAdapter(mContext);
		lsitView.setAdapter(newsAdapter);
		mInputHistoryAdapter =  new InputHistoryAdapter(mContext);
		input_history_listview.setAdapter(mInputHistoryAdapter);
		InputHistoryList = InputHistoryManager.getInstance().getInputHistory();
		//最初设缺省的页面。
		ListView templistView = lsitView.getListView();
		if(null != lsitView.getCustomEmptyView())
			((ViewGroup)templistView.getParent()).removeView(lsitView.getCustomEmptyView());
		empty_view.setVisibility(View.GONE);
		((ViewGroup)templistView.getParent()).addView(empty_view);
		templistView.setEmptyView(empty_view);
		StyleManager.getInstance().setItemBackground(lsitView);
		initDialog();
		if(isNightMode){
			empty_view.setBackgroundColor(getResources().getColor(R.color.night_main_bg_color));
		}else{
			empty_view.setBackgroundColor(getResources().getColor(R.color.day_item_bg_color));
		}
		
		dele_input_history_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Clears the shared list, writes the empty list back through initAndSyn, and then
				// showInputHistoryView hides the history layout because the list is now empty.
				if(null != InputHistoryList){
					InputHistoryList.clear();
					InputHistoryManager.getInstance().initAndSyn(InputHistoryList);
					showInputHistoryView();
				}
			}
		});
		input_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes InputHistoryList directly because the adapter draws this same
				// list; saved entries always carry listen "0".
				if(!CheckUtils.isEmptyList(InputHistoryList)){
					KeyEntry key = InputHistoryList.get(position);
					doSearch(key.getKeyword(), key.getListen());
				}
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Uses the current text as a typed search with listen "0"; blank text does
				// nothing.
				key = searchEt.getText().toString();
				listen = "0";
				if (!CheckUtils.isEmptyStr(key)) {
					doSearch(key,listen);	
				}
			}
		});
		search_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				back();
			}
		});
		search_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				searchEt.setText("");			
			}
		});
		lsitView.setOnRefreshListener(mRefreshListener);
		
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text, by the delete icon or by hand, brings the history back and
				// hides the delete icon. doSearch's setText also fires this, but its key is
				// non-empty, so in that case only the icon is shown.
				String content = searchEt.getText().toString();
				if(CheckUtils.isEmptyStr(content)){
					showInputHistoryView();
					search_del.setVisibility(View.GONE);
				}else{
					search_del.setVisibility(View.VISIBLE);
				}
			}
		});
		
		speech.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 NBSEventTrace.onClickEvent(v);
				 // The recognised text comes back through onClickConfirm.
				 voiceUtils.start();
				 StatisticUtils.setClickDb("SEARCH_IFLY_BTN");  
			}
		});
	}

	/**
	 * Tracks whether the history layout is on screen; onBackPressed uses it to close history
	 * before it leaves the screen.
	 */
	boolean isInputHistoryViewShow = false;
	
	/**
	 * 搜索
	 * @param key
	 * @param listen
	 */
	public void doSearch(String key,String listen){
		// Empty keys are ignored. Example: "rain" with listen "1" gives entry keyword "rain" and
		// listen "1", a history record of "rain" with listen "0", the text box showing "rain" with
		// the cursor at 4, maxId "", and then controller.search(entry, "").
		if(CheckUtils.isNoEmptyStr(key)){
			entry = new KeyEntry();
			this.key = key;
			entry.setKeyword(key);
			entry.setListen(listen);
			CommonUtils.hideKeyBoard2(searchEt, App.getInstance());
			showProgress();
			searchEt.setHint("");
			searchEt.setText(key);
			
			searchEt.setSelection(key.length());
			KeyEntry saveEntry = new KeyEntry();
			saveEntry.setKeyword(key);
			// History always stores listen "0", so replaying a history entry counts as a typed
			// search however it was first made.
			saveEntry.setListen("0");
			// The returned list replaces the field; the history adapter keeps the earlier list
			// until showInputHistoryView calls setData again.
			InputHistoryList = InputHistoryManager.getInstance().getInputHistoryWithAddSyn(saveEntry);
			// HideInputHistoryView makes search_result_Layout visible, and the next line hides it
			// again, so it stays GONE while the new search runs.
			HideInputHistoryView();
			CommonUtils.hideKeyBoard(this);
			search_result_Layout.setVisibility(View.GONE);
			// Set to true for a first-page request; getMoreData clears it, so getIsShowNoDataTip
			// tells a first-page result apart from a paging one.
			isShowNoDataTip = true;
			maxId = "";
			controller.search(entry,"");
		}
	}
	
	private boolean isShowHistory = false;
	
	/**
	 * A null or empty list hides history and leaves the results layout as it was; a non-empty list
	 * rebinds the adapter and hides the results layout. The return value says whether history is
	 * now shown.
	 */
	public boolean showInputHistoryView(){
		if(null == InputHistoryList || InputHistoryList.size() <= 0){
			isInputHistoryViewShow = false;
			input_history_Layout.setVisibility(View.GONE);
		}else{
			input_history_Layout.setVisibility(View.VISIBLE);
			isInputHistoryViewShow = true;
			mInputHistoryAdapter.setData(InputHistoryList);
			mInputHistoryAdapter.notifyDataSetChanged();
		}
		if(isInputHistoryViewShow){
			search_result_Layout.setVisibility(View.GONE);
		}
		return isInputHistoryViewShow;
	}
	
	/**
	 * Always hides history, shows the results layout and returns false.
	 */
	public boolean HideInputHistoryView(){
		input_history_Layout.setVisibility(View.GONE);
		isInputHistoryViewShow = false;
		if(!isInputHistoryViewShow){
			search_result_Layout.setVisibility(View.VISIBLE);
		}
		return isInputHistoryViewShow;
	}
	
	PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The visible indicator decides the action: the header reloads from the first page,
			// and the footer fetches the page after maxId.
			if (lsitView.isHeaderShown()) {
				getdata();
			} else if (lsitView.isFooterShown()) {
				getMoreData();
			}
		}

	};
	
	public void getMoreData() {
		// Sends a request if either flag or key is non-empty, always with the entry from the last
		// doSearch, and then marks the request as a paging one.
		if (CheckUtils.isNoEmptyStr(flag) || CheckUtils.isNoEmptyStr(key)) {
			controller.search(entry,maxId);
			isShowNoDataTip = false;
		}
	}
	
	public void getdata(){
		// Resets the cursor so getMoreData fetches the first page again; does nothing while key is
		// empty.
		if(!CheckUtils.isEmptyStr(key)){
			maxId = "";
			getMoreData();
		}
	}
	
	@Override
	protected void back() {
		// Stops SearchAudio playback and pauses DDAudioManager before finishing, so no audio keeps
		// playing after the screen closes.
		SearchAudio.stopAll();
		DDAudioManager.getInstance(App.getInstance()).pause();
		CommonUtils.hideKeyBoard2(searchEt, App.getInstance());
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		// The layout is chosen from isNightMode at inflation time.
		if(isNightMode){
			return inflater.inflate(R.layout.search_layout_night, null);
		}else{
			return inflater.inflate(R.layout.search_layout, null);
		}
	}

	@Override
	protected View getBottomView() {
		return null;
	}
	
	@Override
	public void bindData(int tag, Object object) {
		// Only ends the refresh indicator; tag and object are not used here.
		lsitView.onRefreshComplete();
	}

	
	public void deleInputHistory(int position){
		// Removes the row from the shared list, which the adapter also holds, and stores the
		// shorter list through initAndSyn; a position at or past the end does nothing.
		if(InputHistoryList!= null && InputHistoryList.size() > position){
			InputHistoryList.remove(position);
			mInputHistoryAdapter.setData(InputHistoryList);
			mInputHistoryAdapter.notifyDataSetChanged();
			InputHistoryManager.getInstance().initAndSyn(InputHistoryList);
		}
			
	}
	
	private void getIntentData() {
	}
	
	@Override
	public void onBackPressed() {
		// With history showing, the first back press only hides it; the next one leaves the
		// screen.
		if(isInputHistoryViewShow){
			HideInputHistoryView();
		}else{
			back();
		}
	}
	
	public EditText getSearchEt() {
		return searchEt;
	}

	public SearchNewsListAdapter getNewsAdapter() {
		return newsAdapter;
	}

	public PullToRefreshListView getListView() {
		return lsitView;
	}
	
	/**
	 * getMoreData sends whatever cursor is set here.
	 */
	public void setMaxId(String maxId){
		this.maxId = maxId;
	}

	public String getMaxId() {
		return maxId;
	}
	/**
	 * listen starts at "0"; key stays null until an intent extra or a search sets it.
	 */
	private String key,listen = "0";
	@Override
	public void onClickConfirm(String key) {
		// Voice results are searched with listen "1".
		doSearch(key, "1");
	}
	
	private boolean isShowNoDataTip = false;
	
	public void setEditText(){
		searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener()  //触发键盘搜索事件。
        {  
            public boolean onEditorAction(TextView v, int actionId,  
                    KeyEvent event)   
            {  
                // Handles both the soft keyboard's search action and Enter key events; it returns
                // true for them even when the text is blank, so the action counts as handled.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)  
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
                    key = searchEt.getText().toString();
        			listen = "0";
        			if(!CheckUtils.isEmptyStr(key)){
        				doSearch(key,listen);
        			}
        			StatisticUtils.setClickDb("SEARCH_KEYBOARDSEARCH_BTN");
        			return true;  
                }  
                  
                return false;  
            }  
        }); 
	}
	

	private void initDialog(){
		dialog = new LocalDialog(this, R.style.dm_alert_dialog);
		Button left = dialog.getLeft_btn();
		Button right = dialog.getRight_btn();
		// The retry dialog runs the current text again as a search with listen "1"; cancel only
		// closes it.
		dialog.getTitle().setText("没有找到您要的结果\n是否重试");
		left.setText("重搜");
		right.setText("取消");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				key = searchEt.getText().toString();
				listen = "1";
				if (!CheckUtils.isEmptyStr(key)) {
					doSearch(key,listen);	
				}
				dialog.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					dialog.dismiss();
			}
		});
	}
	
	public LocalDialog getDialog(){
		return dialog;
	}
	
	public void showResultDialog(){
		// The dialog is shown only if initDialog has built it and isActAlive is set.
		if(dialog!=null&&isActAlive){
			dialog.show();
		}
	}
	
	/**
	 * 初始化ListView的Header
	 */
	private void initListViewHeader(){
		// The header is added during initView, before setAdapter is called on the list; Android
		// ListView needs that order on older releases.
		if(StyleManager.getInstance().isNightMode()){
			header = LayoutInflater.from(this).inflate(R.layout.show_searchcount_night, null);
		}else{
			header = LayoutInflater.from(this).inflate(R.layout.show_search_count, null);
		}
		searchInfoTv = (TextView) header.findViewById(R.id.tv_searchcount);
		lsitView.getListView().addHeaderView(header);
	}
	
	
	/**
	 * Does nothing before initListViewHeader has found the count view.
	 */
	public void setSearchCount(String info){
		if(searchInfoTv!=null){
			searchInfoTv.setText(info);
		}
	}
	public boolean getIsShowNoDataTip(){
		return isShowNoDataTip;
	}
	
	/**
	 * Listens for local broadcasts with this one action; onDestroy unregisters the receiver.
	 */
	public void initRecevier(){
		 voiceReceiver = new VoiceReceiver(this);
		 IntentFilter intentFilter = new IntentFilter();  
		 intentFilter.addAction("com.peopledailychina.activity.ui.SearchActivity.VoiceReceiver"); 
		 LocalBroadcastManager.getInstance(this).registerReceiver(voiceReceiver, intentFilter);
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before super.onDestroy.
		if(voiceReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceReceiver);
		super.onDestroy();
	}
	
	/**
	 * Caches a row's views; btn_del is typed TextView but is assigned a Button, which is a
	 * TextView subclass.
	 */
	class ViewHolder {
		TextView  key_word;
		TextView  btn_del;
	}
	
	/**
	 * Shows the list object passed to setData as given, so changes to InputHistoryList appear
	 * after notifyDataSetChanged.
	 */
	public class InputHistoryAdapter extends BaseAdapter {
		
		private Context context;
		private ArrayList<KeyEntry> modes;

		public InputHistoryAdapter(Context context) {
			this.context = context;
		}

		public void setData(ArrayList<KeyEntry> modes) {
			this.modes = modes;
		}

		@Override
		public int getCount() {
			// A null or empty list reports zero rows.
			if(modes != null && modes.size() > 0 ){
				return modes.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(modes != null && modes.size() > 0 ){
				return modes.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row style is picked only when a row is first inflated; a recycled row keeps the
			// style it was created with.
			if (convertView == null) {
				holder = new ViewHolder();
				if(StyleManager.getInstance().isNightMode()){
					convertView = LayoutInflater.from(context).inflate(R.layout.input_history_item_night, null);
				}else{
					convertView = LayoutInflater.from(context).inflate(R.layout.input_history_item, null);
				}
				holder.key_word = (TextView) convertView.findViewById(R.id.key_word);
				holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (modes != null && modes.size() > 0) {
				final KeyEntry  entry = modes.get(position);
				holder.key_word.setText(entry.getKeyword());
				
				// The listener is set again on every bind, so a recycled row deletes its current
				// position and not an old one.
				holder.btn_del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						deleInputHistory(position);
					}
				});
			}
			return convertView;
		}

		
	}
	/**
	 * Created in initView; onResume checks it for null before using it.
	 */
	InputHistoryAdapter mInputHistoryAdapter;
}
