/*
 * Shows one news article inside a WebView, loading a bundled HTML page and feeding it the article
 * JSON and comment JSON through JSManager calls. For audio articles it also drives the shared
 * DDAudioManager player. The page calls back into Java through ForJsMethods, which is registered
 * under the name jsObj. Callbacks that must touch views are turned into Message codes and posted
 * to a Handler, and handleMessage runs the matching action. doGetDetailResponse is where a fetched
 * detail arrives: it fills the shared detail field, sets up the bottom bar, and starts the page
 * load.
 */
package com.lanterex.activity.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.activity.listener.DetailsDispatcher;
import com.lanterex.activity.widget.AudioPlayerView3;
import com.lanterex.activity.widget.AudioView;
import com.lanterex.activity.widget.CollectView;
import com.lanterex.activity.widget.NewsDetailWebView;
import com.lanterex.activity.widget.ShareButton;
import com.lanterex.base.App;
import com.lanterex.constants.MASBuilder;
import com.lanterex.entry.DataCount;
import com.lanterex.entry.DetailImage;
import com.lanterex.entry.Result;
import com.lanterex.entry.Subscription;
import com.lanterex.entry.Webview;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.http.NetCallBack;
import com.lanterex.http.NetTask3;
import com.lanterex.hybrid.SchemeWebViewClient;
import com.lanterex.manager.JSManager;
import com.lanterex.manager.MediaDownLoadManager;
import com.lanterex.manager.NewsDetailManager;
import com.lanterex.manager.NewsPraiseManager;
import com.lanterex.manager.SettingManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.SubscribeManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.manager.comment.CommentDataUtils;
import com.lanterex.manager.datacounts.DataCountsUtils;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.DeviceParameter;
import com.lanterex.pdframework.util.StringUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.utils.AudioUtils;
import com.lanterex.utils.EnityUtils;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.ImageUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is also the click listener for the bottom bar: back, more, comment editor and
 * comment count.
 */
public class NewsDetailActivity extends DetailActivity implements
		View.OnClickListener{

	/**
	 * Message codes for handler. They sit in msg.what and are matched in the switch inside onShow.
	 */
	public static final int FULL_SCREEN_MODE = 0;
	public static final int WINDOW_SCREEN_MODE = 1;
	public static final int HIDE_LOADING_VIEW = 2;
	public static final int ISNIGHT = 3;
	public static final int DO_SHARE = 4;
	public static final int DO_JS_SHARE = 5;
	public static final int DO_JS_COMMENT_SHARE = 6;
	public static final int DO_JS_PLAY_VIDE0 = 7;
	public static final int DO_JS_RENDERDETAIL = 8;
	
	
	/**
	 * Has one worker thread, so ad ping requests run one at a time in the order they were
	 * scheduled.
	 */
	private ScheduledExecutorService mSendLogScheduler = Executors.newScheduledThreadPool(1);
		
	/**
	 * The JavaScript name under which ForJsMethods is exposed to the page. Scripts in the page
	 * call it as jsObj.method(...).
	 */
	private static final String jsObj = "jsObj";
	
	private ImageView btnBack;
	private ImageView btnMore;
	private TextView tvFailure;
	private TextView tvCommentNum;
	private RelativeLayout editLayout;
	private RelativeLayout webView_layout;
	private NewsDetailWebView webView;
	private LinearLayout progressView;
	private ImageView defaultImageBg;
	private AudioPlayerView3 audioPlayer;
	private Handler handler;
	private ShareButton btnShare;
	private CollectView collectView;
	
	/**
	 * Set to true by fullScreenMode and to false by windowMode. back() reads it to decide whether
	 * to leave full screen or close the page.
	 */
	private boolean isFullScreen = false;
	
	private boolean alreadyGetComments = false;//保证评论只请求一次
	
	
	@Override
	protected void next() {
	}
	
	@Override
	public void onShow(Bundle savedInstanceState) {
		showGuide();
		initAudioView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// The handler is created with no Looper argument, so it is bound to the looper of the
		// thread running onShow. Any ForJsMethods callback that posts a message before this
		// assignment finds handler null.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case FULL_SCREEN_MODE:
					fullScreenMode();
					break;
				case WINDOW_SCREEN_MODE:
					windowMode();
					
					break;
				case HIDE_LOADING_VIEW:
					if(progressView != null){
						progressView.setVisibility(View.GONE);
					}
					break;
				case ISNIGHT:
					if(webView != null){
					}
					break;
				case DO_SHARE:
					share();
					break;
				case DO_JS_SHARE:
					share(msg.arg1);
					break;
				case DO_JS_COMMENT_SHARE:
					// The map comes from ForJsMethods.shareComment, which always fills all three
					// keys.
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					shareComment(map.get("commentId"), map.get("text"), map.get("shareUrl"));
					break;
				case DO_JS_PLAY_VIDE0:
					break;
				case DO_JS_RENDERDETAIL:
					JSManager.renderDetail(webView, (String)msg.obj);
					break;
				}
			}
			
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this page with SystemManager. back() removes it again before calling
		// forward().
		SystemManager.getInstance().addDetailActivity(this);
		hideTitleView();
		initWebView();
	}
	
	/**
	 * Hiding the bottom bar and letting the sensor rotate the screen gives the page room for
	 * full-screen content. windowMode undoes both.
	 */
	private void fullScreenMode(){
		hideBottomView();
		isFullScreen = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	private void windowMode(){
		showBottomView();
		isFullScreen = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}
	
	/**
	 * Runs only for articleType "audio". When offline it pauses playback and resets the player
	 * unless the download status for audio_link is 2, so only audio with that status stays
	 * playable without a network.
	 */
	private void initAudioView(){
		audioPlayer = (AudioPlayerView3)findViewById(R.id.new_detail_center_player_view);
		
		if ("audio".equals(articleType)) {
			audioPlayer.setVisibility(View.VISIBLE);
			String audio_link = getIntent().getStringExtra("audio_link");
			if(!CommonUtils.isNetworkConnected(App.getInstance())){ 
				audioPlayer.disableContinue();
				audioPlayer.refreshMp3View();
				
				if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
					audioPlayer.setCheckedForUI(false);
				}
				if(MediaDownLoadManager.getInStance(10).getStatus(audio_link, "audio")!=2){//没有下载好的话，关闭Audio
						disableAudioView();
				}
			}
			initDownloadBtnStatus(audio_link);
			// Each time the player starts a track, goAnother checks whether the track belongs to a
			// different article and, if so, reloads the page for it.
			audioPlayer.setOnPlayListener(new AudioView.OnPlayListener() {
				
				@Override
				public void onPlay(int position, Music currentMusic) {
					audioPlayer.refreshMp3View();
					audioPlayer.onBeforePlay(currentMusic);
					goAnother();
				}
			});
			// When the shared player is already playing, the control is shown unchecked rather
			// than starting playback again.
			if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
				audioPlayer.setCheckedForUI(false);
			}
			// seekView is not declared here. It is hidden for audio articles because audioPlayer
			// is shown in its place.
			seekView.setVisibility(View.GONE);
		}else{
			audioPlayer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called from doGetDetailResponse for network results only. It reads element 0 of the music
	 * list built from detail, so an empty list throws IndexOutOfBoundsException, which the caller
	 * catches.
	 */
	private void setAudioView(){
		if(detail != null){
			ArrayList<Music> musicList = AudioUtils.getMusicList(detail);
			Music currentMusic = musicList.get(0);
			if(currentMusic != null){
				MLog.i("setAudioView 0000");
				// If the player's current tag is "audio8_list", the existing queue is kept and
				// playback jumps to this track by id. Otherwise the queue is replaced by this
				// article's list and playback starts at position 0.
				if("audio8_list".equals(DDAudioManager.getInstance(App.getInstance()).getCurrentTag())){
					MLog.i("setAudioView 1111");
					if(CheckUtils.isNoEmptyStr(currentMusic.getMusicId())){
						MLog.i("setAudioView 22222");
						DDAudioManager.getInstance(App.getInstance()).playById(currentMusic.getMusicId());
					}
				}else{
					MLog.i("setAudioView 33333 musicList=" + musicList);
					DDAudioManager.getInstance(App.getInstance()).reFreshMusicList(musicList);
					DDAudioManager.getInstance(App.getInstance()).playByPosition(0);
					audioPlayer.disableContinue();
				}
			}
			initDownloadBtnListener();
		}
	}
	
	
	/**
	 * Pauses the shared player before resetting the view, so no audio keeps playing behind a
	 * disabled control.
	 */
	private void disableAudioView(){
		DDAudioManager.getInstance(App.getInstance()).pause();
		if (audioPlayer != null) {
			audioPlayer.initMp3View();
			
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent means a new article is being loaded, so the once-per-load comment fetch
		// must be allowed to run again.
		alreadyGetComments = false;
		doCacheLoaderTask();
	}
	
	@Override
	public void onHandleIntent(Intent intent) {
		
	}
	
	@Override
	protected View getCenterView() {
		// The night or day layout is chosen when the view is inflated. The fields set here are
		// later used by initWebView and doGetDetailResponse, so this method has to run before
		// those.
		View centerView;
		if(isNightMode){
			centerView = inflater.inflate(R.layout.new_detail_center_view_night, null);
		}
		else{
			centerView = inflater.inflate(R.layout.new_detail_center_view, null);
		}
		webView_layout = (RelativeLayout)centerView.findViewById(R.id.new_detail_center_view_web_layout);
		progressView = (LinearLayout)centerView.findViewById(R.id.new_detail_center_view_progress_layout);
		defaultImageBg = (ImageView)centerView.findViewById(R.id.new_detail_center_view_progress_image);
		tvFailure = (TextView)centerView.findViewById(R.id.new_detail_center_view_fail_tip);
		
		return centerView;
	}
	
	@Override
	protected View getBottomView() {
		View bottomView;
		if(isNightMode){
			bottomView = inflater.inflate(R.layout.news_detail_normal_bottom_night, null);
		}
		else{
			bottomView = inflater.inflate(R.layout.news_detail_normal_bottom, null);
		}
		editLayout = (RelativeLayout)bottomView.findViewById(R.id.comment_edit_layout);
		tvCommentNum = (TextView)bottomView.findViewById(R.id.good_num);
		btnShare = (ShareButton)bottomView.findViewById(R.id.text_comment_share);
		collectView = (CollectView)bottomView.findViewById(R.id.iv_collect);
		btnBack = (ImageView)bottomView.findViewById(R.id.text_detail_back);
		
		btnMore = (ImageView)bottomView.findViewById(R.id.news_detail_normal_bottom_setting);
		//默认显示
		btnMore.setVisibility(View.VISIBLE);
		
		// 10dp of padding on every side enlarges the collect icon's touch area. For example, at
		// density 2.0 this is 20px.
		int padding = DeviceParameter.dip2px(mContext, 10);
		collectView.setPadding(padding,padding,padding,padding);
		
		btnBack.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		tvCommentNum.setOnClickListener(this);
		
		// setCompoundDrawables uses the bounds already set on the drawable, so the 18dp square
		// bounds must be set before the call below.
		int cmtDrawableSize = DeviceParameter.dip2px(this, 18);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_bottom_comment);
		drawable.setBounds(0, 0, cmtDrawableSize, cmtDrawableSize);
		
		tvCommentNum.setCompoundDrawablePadding(10);
		tvCommentNum.setCompoundDrawables(drawable, null, null, null);
		
		return bottomView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
		case R.id.comment_edit_layout:
			if(detail != null){
				// Disabled so that a second tap cannot open a second editor. onActivityResult
				// turns it back on.
				editLayout.setEnabled(false);
				startActivityToEditComment(articleId, "", "", "", "", categoryId, articleType,"");
			}
			break;
		case R.id.text_detail_back:
			back();
			break;
		case  R.id.good_num:
			jumpToCommentsActivity();
			StatisticUtils.setClickDb("CONTENT_PUSH_COMMENT_BTN");
			break;
		case R.id.news_detail_normal_bottom_setting:
			if(detail != null){
				// The font size is read again on each open, so the dialog shows the latest saved
				// setting.
				mTextSize = SettingManager.getFontSize(getApplicationContext());	
				moreDialog.setMoreInfo(webView,mTextSize);
				moreDialog.show();
			}
			break;
		}
		
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, whatever the request code, and re-enables the comment editor that
		// onClick disabled.
		editLayout.setEnabled(true);
	}
	
	/**
	 * Needs webView_layout and the bottom-bar views to be inflated already, since it adds the
	 * WebView to the layout and may hide the buttons.
	 */
	private void initWebView(){
			// The WebView is built and the first load is started only once. Later calls only
			// re-apply the isRmrbDetail visibility rule.
			if(webView == null){
				webView = new NewsDetailWebView(mContext);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				StyleManager.getInstance().setBackgound(webView);
				webView_layout.addView(webView,lp1);
				
				webView.setHorizontalScrollBarEnabled(false);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			     
			    WebSettings webSettings = webView.getSettings();
			    webSettings.setSavePassword(false);
			    webSettings.setJavaScriptEnabled(true);
			    webSettings.setLoadsImagesAutomatically(true);
				// In night mode ";isNightMode" is appended to the user agent so the page can
				// detect it.
				String ua = webSettings.getUserAgentString();
			    if(StyleManager.getInstance().isNightMode()){
				webSettings.setUserAgentString(ua+";isNightMode");
				}
			    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				// Cached content is used when available, even if stale, and the network is used
				// only on a cache miss.
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//使用离线缓存
			    webSettings.setLoadWithOverviewMode(true);
			    webSettings.setAppCacheEnabled(true);
			    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			    // Every @JavascriptInterface method below becomes callable from page scripts
			    // through the jsObj name.
			    webView.addJavascriptInterface(new ForJsMethods(), jsObj);
			
				doCacheLoaderTask();
			}
			
		// For this kind of detail, all comment, share, collect and more actions are hidden.
		if(isRmrbDetail){
			editLayout.setVisibility(View.GONE);
			tvCommentNum.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
			collectView.setVisibility(View.GONE);
			btnMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The WebView is detached from its parent before destroy() is called, and all of its child
	 * views are removed first.
	 */
	private void destroyWebView(){
		if(webView != null && webView_layout != null){
			webView_layout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
	/**
	 * info1 must hold at least three "|"-separated fields: comment id, user id and user name. For
	 * example, "88|7|Amy" replies to comment 88, which is used as both the main and the replied
	 * comment id.
	 */
	public void commentMain(String info1){
		String[] array_info = info1.split("\\|");
		String mainCommentId = array_info[0];
		String mainUserId = array_info[1];
		String mainUsername = array_info[2];
		MLog.i("commentMain mainCommentId=" + mainCommentId);
		MLog.i("commentMain mainUserId=" + mainUserId);
		MLog.i("commentMain mainUsername=" + mainUsername);
		startActivityToEditComment(articleId, mainCommentId, mainCommentId, mainUserId, mainUsername, categoryId, articleType,"");
	}
	
	//direct_reply_info:child_commentid child_commentuserid child_commentusername repleyCommnetFloor
	//comment_id comment_userid 
	public void repley(String info1,String info2){
		// info1 holds reply comment id, user id, user name and floor. info2 holds main comment id
		// and user id. Fewer fields throw ArrayIndexOutOfBoundsException.
		String[] array_info1 = info1.split("\\|");
		String[] array_info2 = info2.split("\\|");
		String repleyCommentId = array_info1[0];
		String replayUserId = array_info1[1];
		String replayUsername = array_info1[2];
		String floor = array_info1[3];
		String mainCommentId = array_info2[0];
		String mainUserId = array_info2[1];
		startActivityToEditComment(articleId, mainCommentId, repleyCommentId, replayUserId, replayUsername, categoryId, articleType, floor);
		// The statistic is recorded only when coming from "my_comment" and the reply targets the
		// main comment itself, meaning the reply id is empty or equal to the main id.
		if("my_comment".equals(toActName)
				&& CheckUtils.isNoEmptyStr(mainCommentId)
				&& (CheckUtils.isEmptyStr(repleyCommentId) || repleyCommentId.equals(mainCommentId))){
			StatisticUtils.setClickDb("MY_COMMENT_COMMENT_REPLY_BTN");
		}
	}
	
	@Override
	public void onSubmitCommentSuccess(Result result, String articleid,
			String commentid, String repcommentid, String content,
			String replyuserid, String replyuserName, String categoryid,String articleType,String floor) {
		super.onSubmitCommentSuccess(result,articleid, commentid, repcommentid, content, replyuserid, replyuserName, categoryid, articleType, floor);
		// This uses the same rule as in repley, but counts a successful submit instead of a click.
		if("my_comment".equals(toActName)
				&& CheckUtils.isNoEmptyStr(commentid)
				&& (CheckUtils.isEmptyStr(repcommentid) || repcommentid.equals(commentid))){
			StatisticUtils.setClickDb("MY_COMMENT_COMMENT_REPLY_SUCCESS");
		}
		// Inserts the new comment into the page directly, without waiting for the comment list to
		// be fetched again.
		NewsDetailManager.getInstance().showCommentImmediately(this, webView, result, articleid, commentid, repcommentid, content, replyuserid, replyuserName, categoryid, articleType, floor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			if(webView != null){
				Method metod;
					// WebView's onResume is called by reflection. Any failure, including a missing
					// method, is caught and printed, and resetOrgStatus is then skipped.
					metod = webView.getClass().getMethod("onResume");
					metod.invoke(webView,(Object[])null);
					// Subscription state may have changed while the page was paused, so the page's
					// subscribe button is refreshed on each resume.
					resetOrgStatus();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		try{
			if(webView != null){
				Method metod;
					metod = webView.getClass().getMethod("onPause");
					metod.invoke(webView,(Object[])null);
					// After the WebView is paused, the page is also told through JSManager to
					// handle its video.
					JSManager.wakeupVideo(webView);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is released before super.onDestroy, while the layout fields are still set.
		destroyWebView();
		ImageUtils.releaseImage(defaultImageBg);
		super.onDestroy();
	}
	
	
	class ForJsMethods{
		
		@JavascriptInterface
		public void debugPrint(String str){
			MLog.s("JS_debug::::" + str);
		}
		
		@JavascriptInterface
		public void showToast(String str){
			ToastUtils.show(App.getInstance(), str);
		}
		
		@JavascriptInterface
		public void fullScreenMode(){
			Message msg = handler.obtainMessage(FULL_SCREEN_MODE);
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void windowScreenMode(){
			Message msg = handler.obtainMessage(WINDOW_SCREEN_MODE);
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public boolean isNightMode(){
			return StyleManager.getInstance().isNightMode();
		}
		
		@JavascriptInterface
		public void onRenderFinish(){
			MLog.i("Javascript onRenderFinish");
			MASBuilder.stop("NEWS_H5_LOAD_TIME");
		}
		
		
		@JavascriptInterface
		public void replaceImgStr(String str){
			// These log calls dereference detail, so this callback expects detail to be loaded
			// already.
			MLog.i("replaceImg detail content=" + detail.getContent());
			MLog.list("replaceImg detail media=", detail.getMedias());
			MLog.i("replaceImgStr isDownLoad="+detail.isDownLoad());
			long s = System.currentTimeMillis();
			// The replacement work runs on the JavaScript bridge thread. Only the finished string
			// is handed to the UI thread, where it is rendered with renderDetail.
			String result = StringUtils.replaceImg(str,true);
			long e = System.currentTimeMillis();
			MLog.i("replaceImg e-s=" + (e - s));
			Message msg = handler.obtainMessage(DO_JS_RENDERDETAIL);
			msg.obj = result;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void share(String plat){
			Message msg = handler.obtainMessage(DO_JS_SHARE);
			if("weibo".equals(plat)){
				msg.arg1 = 2;
				StatisticUtils.setClickDb("CNT_WBSHARE_BTN");
			}
			else if("wxsession".equals(plat)){
				msg.arg1 = 0;
				StatisticUtils.setClickDb("CNT_WXSHARE_BTN");
			}
			else if("wxtimeline".equals(plat)){
				msg.arg1 = 1;
				StatisticUtils.setClickDb("CNT_WXPYQSHARE_BTN");
			}
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void shareComment(String shareUrl, String text, String commentId){
			// The three strings are packed into a HashMap because a Message can carry only one
			// object.
			Message msg = handler.obtainMessage(DO_JS_COMMENT_SHARE);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("commentId", commentId);
			map.put("shareUrl", shareUrl);
			map.put("text", text);
			msg.obj = map;
			handler.sendMessage(msg);
		}


		@JavascriptInterface
		public void checkBigPic(String position) {
			List<DetailImage> imageAll = detail.getImgall();
			// position comes from the page as text, so a non-numeric value throws
			// NumberFormatException. The viewer opens only when EnityUtils allows viewing that
			// image and BigImageActivity is not already marked active.
			if(EnityUtils.canViewImage(imageAll,Integer.valueOf(position)) && !BigImageActivity.isActiving){
				// The static flag is set before launching, so repeated taps while it is set are
				// ignored.
				BigImageActivity.isActiving = true;
				ArrayList<DetailImage> imageCanView = EnityUtils.getBigDetailImage(imageAll);
				if(imageCanView != null && imageCanView.size() > 0){
					// Converts the index in the full image list to an index in the filtered list
					// of viewable images. It is passed one-based, so index 0 becomes
					// start_position 1.
					int newPosition = EnityUtils.getBigDetailImagePosition(imageAll, Integer.valueOf(position));
					if(newPosition >= 0){
						Intent intent = new Intent(getApplicationContext(),BigImageActivity.class);
						intent.putExtra("detailImage", imageCanView);
						intent.putExtra("start_position", newPosition + 1);
						startActivity(intent);
					}
				}
			}
		}
		
		@JavascriptInterface
		public void sendImpData(String url){
			// The url argument is not used. The view event is recorded against the id of detail's
			// web_view ad.
			if(detail != null){
				if(detail.getWeb_view() != null){
					sendAdStatistics(detail.getWeb_view().getId(), "VIEW");
				}
			}
		}
		
		@JavascriptInterface
		public void sendClkData(String redirectType, String redirect_url, String url){
			if(detail != null){
				MLog.s("sendClkData::::detail");
				Webview ad = detail.getWeb_view();
				if(ad != null){
					MLog.s("sendClkData::::ad");
					String category_id = ad.getTagid();
					String news_link = ad.getRedirect_type() + "|" + ad.getRedirect_url();
					String type = ad.getType();
					String id = ad.getId();
					String title = "";
					HashMap<String, String> extension = new HashMap<String, String>();
					extension.put("id", id);
					sendAdStatistics(id, "CLICK");
					DetailsDispatcher.doJump(NewsDetailActivity.this, category_id, news_link, type, title, extension);
				}
			}
		}

		@JavascriptInterface
		public void userSurvey(String surveyId, String answer) {
			if(TextUtils.isEmpty(answer)){
				
			}
			else{
				// Tag 8 identifies the survey request for NetTask3. The arguments are the article
				// id, the answer and the survey id, in that order.
				NetTask3 task = new NetTask3(NewsDetailActivity.this, 8);
				task.execute(new Object[] {detail.getId(), answer, surveyId});
			}
		}
		
		@JavascriptInterface
		public void searchKeyword(String keyWord) {
			Intent intent = new Intent(NewsDetailActivity.this, SearchActivity.class)
			.putExtra("key_word", keyWord)
			.putExtra("listen", "0");
			startActivity(intent);
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			StatisticUtils.setClickDb("CONTENT_KEYWORD_BTN");
		}

		@JavascriptInterface
		public void relatedNews(String id, String tagid, String type, String view_type, String news_link,String title) {
			StatisticUtils.setClickDb("CONTENT_RECOMMEND_NEWS_BTN");
			DetailsDispatcher.doJump(mContext, tagid, news_link, type,title,null);
		}

		@JavascriptInterface
		public void commentPre() {
			if("my_comment".equals(toActName)){
				StatisticUtils.setClickDb("MY_COMMENT_COMMENT_MORE_BTN");
			}
			else{
				StatisticUtils.setClickDb("CONTENT_SHOW_COMMENT_MENU_BTN");
			}
		}

		@JavascriptInterface
		public void comment(String info1,String info2) {
			MLog.i("Javascript comment info1=" + info1);
			MLog.i("Javascript comment info2=" + info2);
			if(TextUtils.isEmpty(info2)){
				commentMain(info1);
			}
			else{
				repley(info1, info2);
			}
		}

		@JavascriptInterface
		public void praise(final String id, final String flag) {
			// Request tag 5. The callback runs after the server replies, and the id is recorded
			// locally only on success.
			CommentDataUtils.getInstance(NewsDetailActivity.this).supportComment(5, new NetCallBack() {
				
				@Override
				public void onSuccess(int tag, Object object, Result r) {
					// Only an error code of 0 together with flag "1" records the praise. For
					// example, an existing record "11" plus id "42" is stored as "11,42", in a
					// file keyed by the article id.
					if(r != null && r.getErrorCode() == 0 && flag.equals("1")){
						String filePath = FileUtils.getFileUrl("praise_record", detail.getId());
						String praises = (String)FileUtils.unserializeObject(filePath);
						if(TextUtils.isEmpty(praises))
							FileUtils.serializeObject(filePath, id);
						else
							FileUtils.serializeObject(filePath, new StringBuffer(praises).append(",").append(id).toString());
					}
				}
				
				@Override
				public void onNetworkUnavailable(int tag) {
					
				}
				
				@Override
				public void onFailure(int tag, Throwable error, Result r) {
					
				}
			}, articleId, id);
		}
		
		@JavascriptInterface
		public void playVideo(String url) {
			// Pauses the shared audio player before opening the full-screen video.
			if(DDAudioManager.getInstance(App.getInstance()).isPlaying()){
				DDAudioManager.getInstance(App.getInstance()).pause();
			}
			Intent intent = new Intent(NewsDetailActivity.this, VideoFullScreenActivity.class);
			intent.putExtra("video_url", url);
			intent.putExtra("video_title", detail.getTitle());

			startActivity(intent);
		}
		
		@JavascriptInterface
		public void enterSubscribe(String id, String name, String url) {
			Intent intent = new Intent(NewsDetailActivity.this,InstitutionDetailActivity.class);
			intent.putExtra("institution_id", id);
			intent.putExtra("institution_name", name);
			intent.putExtra("institution_url", url);
			startActivity(intent);
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
		}

		@JavascriptInterface
		public void subscribe(String org_id, String org_name,String org_logo,String org_wap_url, String org_likes) {
			Subscription temp = new Subscription(org_id, org_name, org_logo, org_wap_url, org_likes);
			// Acts as a toggle. If the organisation is already subscribed, is_del "1" asks to
			// remove it. Otherwise is_del "0" asks to add it.
			boolean isSubscribed = SubscribeManager.getInstance().query(org_id);
			if(isSubscribed){
				temp.setIs_del("1");//取消
			}else{
				temp.setIs_del("0");//添加
			}
			NetTask3 task = new NetTask3(NewsDetailActivity.this, 9);
			task.execute(new Object[] {temp});
			StatisticUtils.setClickDb("CONTENT_SUBSCRIBE_BTN");
		}

		@JavascriptInterface
		public String getCurrentTimeMillis() {
			// Returned as a String holding the epoch milliseconds.
			String time = "" + System.currentTimeMillis();
			return time;
		}
		
		@JavascriptInterface
		public void hideLoading(){
			Message msg = handler.obtainMessage(HIDE_LOADING_VIEW);
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void viewShow(){
			Message msg = handler.obtainMessage(ISNIGHT);
			handler.sendMessage(msg);
		}
		
		/*
		 * 点亮
		 */
		@JavascriptInterface
		public void praiseArticle(String id,int type){
			// Uses the activity's articleId and articleType, not the id and type arguments. The
			// like is counted locally before request 31 is sent.
			NewsPraiseManager.getInstance().add(articleId);
			DataCountsUtils.getInstance().addCount(articleId,"",DataCount.TYPE_LIKE,1);  
			StatisticUtils.setClickDb("CNT_PRAISE_BTN");
			
			NetTask3 task = new NetTask3(NewsDetailActivity.this, 31);
			task.execute(new Object[]{articleId,articleType});
		}
		

	}
	
	
	/**
	 * Sends a GET to one ad tracking URL and ignores the response. Any exception is only printed.
	 */
	public class PingUrlRunnable implements Runnable {
		
		private String url;
		
		public PingUrlRunnable(String url){
			this.url = url;
		}

		@Override
		public void run() {
			try {
		        HttpClient httpClient = new DefaultHttpClient();
		        HttpGet httpGet = new HttpGet(url);
		        if(!(httpClient instanceof HttpClient)){
		        	 httpClient.execute(httpGet);
		        }else{
		        	NBSInstrumentation.execute(httpClient, httpGet);
		        }
            }  catch (Exception e) {
                    e.printStackTrace();
            }
		} 
		
	}
	
	/**
	 * Returns an integer from 0 to 99999999 without padding. For example, Math.random() = 0.0123
	 * gives "1230000".
	 */
	public String getRnd(){
		int ran = (int)(Math.random()*100000000);
		String ret = String.format("%d", ran);
		return ret;
	}
	
	public String setUrl(String url){
		// getRnd is evaluated once, so every "[rnd]" in the URL gets the same random value.
		url = url.replace("[rnd]", getRnd());
		return url;
	}
	
	/**
	 * Takes a comma-separated list of URLs and skips empty entries. For example, "a,,b" schedules
	 * pings for a and b only, each with zero delay, on the one-thread scheduler.
	 */
	public void sendAdStatistics(String url) {
		if (!TextUtils.isEmpty(url)) {
			String[] urls = url.split(",");
			if (urls.length > 0) {
				for (int i = 0; i < urls.length; i++) {
					String s = urls[i];
					if(!TextUtils.isEmpty(s)){
						mSendLogScheduler.schedule(new PingUrlRunnable(setUrl(s)),
								0, TimeUnit.SECONDS);
					}
				}
			}
		}
	}
	
	/**
	 * Records an ad event locally instead of pinging a URL. Empty ids are skipped.
	 */
	public void sendAdStatistics(String adId, String state) {
		if(!CheckUtils.isEmptyStr(adId)){
			StatisticUtils.setAdvertDb("AD", adId, "", "" + System.currentTimeMillis(), state, "5");
		}
	}

	@Override
	public void doSubscribeResponse(String tag, Result result) {
		
	}
	
	@Override
	public void doGetDetailResponse(final String json, final String addData, final boolean isNet) {
		// Clears the request flag first, so goAnother can start another load even if this response
		// returns early.
		isRequesting = false;
		webView_layout.setVisibility(View.VISIBLE);
		tvFailure.setVisibility(View.GONE);
		// 0 means a usable detail, 2 means comments only, and -1 shows the failure tip. Any other
		// code leaves the views as they were set above.
		int errorCode = NewsDetailManager.getInstance().errorCode(json,articleId);
		if(!TextUtils.isEmpty(json)){
			if(errorCode == 0){
				// Returns without parsing if the WebView has already been destroyed.
				if(webView == null)
					return;
				try {
					// A parse failure is caught and printed. Because detail was not set by the
					// failed parse, the null check below may not catch it if detail was already
					// non-null.
					detail = NewsDetailManager.getInstance().getNewsDetailObj(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(detail == null)
					return;
				MLog.i("isDownLoad="+detail.isDownLoad());
				//type为空 则赋值传过来的值
				if(CheckUtils.isEmptyStr(detail.getType())){
					detail.setType(articleType);
				}
				// The bottom-bar widgets get the new detail before the page loads, so collect and
				// share act on this article.
				if(collectView != null){
					collectView.setData(detail);
				}
				
				if(btnShare != null){
					btnShare.setData(detail);
				}
				String comment = detail.getComment_count();
				showCommentNum(comment);
				
				// loadUrl only starts the load. The client set next is therefore already in place
				// when the page finishes and onPageFinished injects the data.
				webView.loadUrl("file:///android_asset/new_detail/index.html");
				webView.setWebViewClient(new SchemeWebViewClient(){
					@Override
					public void onPageFinished(WebView view, String url) {	
						super.onPageFinished(view, url);
						if(webView != null){
							// The JSON is rewritten before it is injected so that the page loads
							// images lazily.
							String str = getFromatStr(json);
							JSManager.init(webView, str, addData, isFromInstitutionDetail);

							// Comments are fetched once per load, and only for network results.
							// alreadyGetComments is reset by onNewIntent and goAnother.
							if(isNet && !alreadyGetComments){
								alreadyGetComments = true;
								CommentDataUtils.getInstance(NewsDetailActivity.this).getCommentData(3, articleId, "",5, true, false, getCommentCallback);
							}
						}
					}
				});
			}
			else if(errorCode == 2){
				// With code 2, detail may still be null, in which case an empty id is passed to
				// the comment request.
				if(isNet){
					CommentDataUtils.getInstance(NewsDetailActivity.this).getCommentData(3, (detail==null?"":detail.getId()), "", 5, true, false, getCommentCallback);
				}
				progressView.setVisibility(View.GONE);
			}
			else if(errorCode == -1){
				// Clearing detail turns off the actions that check it, such as comment editing and
				// the more dialog.
				detail = null;
				tvFailure.setVisibility(View.VISIBLE);
				webView_layout.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
			}
		}
		else{
			// An empty JSON from the cache keeps the loading view visible, so the network result
			// can replace it.
			if(isNet)
				progressView.setVisibility(View.GONE);
		}
		// Exceptions from setAudioView, such as an empty music list, are swallowed here.
		try{
			if(isNet){
				if("audio".equals(articleType)){
					setAudioView();
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * Rewrites every img tag in the JSON text. The original src becomes data-original, and src is
	 * set to the fixed value held in key.
	 */
	private String getFromatStr(String json) {
		String key = "src=\\\\\"data:image\\\\/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAMAAAFfzAQtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw\\\\/eHBhY2tldCBiZWdpbj0i77u\\\\/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDoyMEM2ODYzNTk3RjkxMUU1QkI2QUM2RkNDMURFRjYwMyIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDoyMEM2ODYzNjk3RjkxMUU1QkI2QUM2RkNDMURFRjYwMyI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjIwQzY4NjMzOTdGOTExRTVCQjZBQzZGQ0MxREVGNjAzIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjIwQzY4NjM0OTdGOTExRTVCQjZBQzZGQ0MxREVGNjAzIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+YcXhKgAAAAZQTFRF\\\\/\\\\/\\\\/\\\\/AAAAVcLTfgAAAAF0Uk5TAEDm2GYAAAAKSURBVHjaY2AAAAACAAHlJ978AAAAAElFTkSuQmCC\\\\\"";
		// For example, <img class=a src=X becomes <img class=a  plus key plus data-original=X. In
		// a replacement string each doubled backslash yields one, so the inserted text carries \"
		// and \/, matching the escaping inside the JSON.
		String str = json.replaceAll("<img([^<>]*?)src=", "<img$1 " + key + " data-original=");
		MLog.i("getFromatStr str="+str);
		return str;
	}

	@Override
	protected void back() {
		// In landscape, back does nothing.
		if (CommonUtils.isLand(App.getInstance())) {
			
		}else{
			// In full-screen mode, the first back only asks the page to leave full screen. The
			// page then calls windowScreenMode.
			if (isFullScreen && webView != null) {
				JSManager.exitFullSrceen(webView);
			}else {
				SystemManager.getInstance().removeDetailActivity();
				forward();
			}
		}
	}

	@Override
	public void getDetailCommentsFinish(String json, String REN) {
		if(!TextUtils.isEmpty(json)){
			JSManager.renderComment(webView, json,REN,isFromInstitutionDetail);
			// count is a field that is not declared here. It is filled from the parsed comment
			// JSON and then shown.
			count = HttpParseUtils.parseCommentsCount(json, this);
			MLog.i("getDetailCommentFinish count=" + count);
			showCommentNum(count);
		}
	}
	
	/**
	 * Shows the larger of the server count and the local DataCountsUtils count. For example, "12"
	 * and 15 show "15". A non-numeric string counts as 0, and if both counts are 0 the text is
	 * cleared.
	 */
	private void showCommentNum(String comment) {
		int dataCount = DataCountsUtils.getInstance().getCommentCount(articleId);
		int intCount = 0;
		try{
			intCount = Integer.valueOf(comment);
		}
		catch (Exception e) {
		}
		if(intCount == 0 && dataCount == 0){
			tvCommentNum.setText("");
		}else{
			int maxCount = Math.max(dataCount, intCount);
			tvCommentNum.setText("" + maxCount);
		}
	}
	
	/**
	 * Tells the page whether the article's organisation is subscribed. Nothing is sent when there
	 * is no WebView, no detail, or an empty orgid.
	 */
	public void resetOrgStatus(){
		if(webView != null && detail != null){
			String orgid = detail.getOrgid();
			if(!CheckUtils.isEmptyStr(orgid)){
				boolean haveSubscribed = SubscribeManager.getInstance().query(orgid);
				JSManager.orgStatus(webView, haveSubscribed);
			}
		}
	}

	@Override
	public boolean isLoadingCacheNow() {
		return false;
	}
	
	/**
	 * Called when the player starts a track. If that track belongs to another article, the
	 * activity switches articleId, articleType and categoryId to it and reloads.
	 */
	private void goAnother() {
		// Skipped while a detail request is in flight, so two loads do not overlap.
		if(!isRequesting){
				Music currentMusic = DDAudioManager.getInstance(this).getCurrentMusic();
			if(currentMusic != null){
				if(articleId.equals(currentMusic.getNewsId())){//正在播放当前新闻,不进行处理
				}else{
					articleType = currentMusic.getNewsType();
					articleId = currentMusic.getNewsId();
					categoryId = currentMusic.getNewsTagId();
					int position = AudioUtils.getCurrentMusicPositionFromNewList(this, currentMusic);
					// The reload runs only when the track is found in the news list. A negative
					// position leaves the page unchanged, although the article fields have already
					// been switched.
					if(position >= 0){
						DDAudioManager.getInstance(this).playByPosition(position);
						alreadyGetComments = false;
						doCacheLoaderTask();
					}
				}
			}
		}
	}
	
	/**
	 * Reads the download status of the url. Empty urls are skipped.
	 */
	private void initDownloadBtnStatus(String url) {
		if(CheckUtils.isNoEmptyStr(url)){
			int status = MediaDownLoadManager.getInStance(10).getStatus(url, "audio");
			switch(status){
			default:
				break;
			}
		}
	}
	
	/**
	 * Uses the audio link from groupData, which is not declared here, and does nothing when
	 * groupData is null.
	 */
	private void initDownloadBtnListener() {
		if(groupData != null){
			String audio_link = groupData.getAudio_link();
			initDownloadBtnStatus(audio_link);
		}
	}
	

}
