/*
 * Home-screen search bar: it shows a stored "hot word" as its text, taps on that text open a
 * recommendation screen, and the microphone icon starts voice input that opens search results. The
 * hot word is read from the "hot_word" preference, and a network refresh runs only when the last
 * recorded fetch is outside the "six_hour" window. init must run after the bar's layout has been
 * added, because it finds every child through findViewById on this view and then applies day or
 * night colors through setStyle. onResume reads the stored word again, so the text follows any
 * later refresh.
 */
package com.lanterex.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.listener.LifeCycleChangeListener;
import com.lanterex.activity.ui.SearchActivity;
import com.lanterex.activity.ui.SearchRecommendActivity;
import com.lanterex.base.App;
import com.lanterex.entry.Result;
import com.lanterex.http.NetCallBack;
import com.lanterex.http.NetTask;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.PreferenceUtils;
import com.lanterex.utils.StatisticUtils;
import com.lanterex.utils.VoiceUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SearchView extends LinearLayout implements LifeCycleChangeListener{
	private Context context;
    private ImageView mIv_search_audio,mIv1;
    private TextView mSearchEt;
    private RelativeLayout mSearch_lay;
    private View layoutView;
    private View layout,line3;
    private boolean isNightMode;

	/**
	 * The layout is inflated and added before init, and context is set before init, because init
	 * looks up children on this view and uses context for the voice dialog and for starting
	 * activities.
	 */
	public SearchView(Context context) {
		super(context);
        initLayout(context);
        addView(layoutView);
		this.context = context;
		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * This constructor always inflates the day layout search_bar without checking night mode;
	 * setStyle, called at the end of init, still applies the night colors to it.
	 */
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View _layout = LayoutInflater.from(context).inflate(
				R.layout.search_bar, null);
		addView(_layout);
		init();
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initLayout(context);
		addView(layoutView);
		this.context = context;
		init();
	}
	/**
	 * 获取热词
	 */
	public void getHotWord() {
		// When the interval check says the window has not passed, nothing is requested and the
		// current text stays as it is.
		if (isOverDeadline()) {
			NetTask search = new NetTask(17, context, new NetCallBack() {

				@Override
				public void onSuccess(int id, Object object, Result r) {
                    // The fetch time is recorded only on success, so failures and no-network leave
                    // the old timestamp and the next call tries again. The text shown is read back
                    // from the "hot_word" preference, not from the callback's arguments.
                    SystemManager.getInstance().setSearchKeyWordInterval(System.currentTimeMillis());
					mSearchEt.setText(PreferenceUtils
							.getStringPreference("hot_word", "",
                                    App.getInstance()));
				}

				@Override
				public void onNetworkUnavailable(int id) {
				}

				@Override
				public void onFailure(int id, Throwable error, Result r) {
				}
			});
			search.execute();
		}

	}

	private boolean isOverDeadline() {
		return CommonUtils.isTimeOut(
                SystemManager.getInstance().getSearchKeyWordInterval(),
				"six_hour");

	}

	@Override
	public void onResume() {
		// If no word has been stored yet, the empty-string default leaves the field blank.
		mSearchEt.setText(PreferenceUtils.getStringPreference("hot_word", "",
                App.getInstance()));
	}

	@Override
	public void onPause() {

	}

	private void init() {
		getHotWord();
		// One VoiceUtils is created per bar and captured by the microphone listener below, so
		// every mic tap reuses the same instance.
		final VoiceUtils voiceUtils = new VoiceUtils();
		voiceUtils.create(context, new VoiceUtils.VoiceCallBack() {
			@Override
			public void onClickConfirm(String inputEt) {
				// Voice confirm opens the results screen with the recognised text and fixed
				// extras. The cast below requires the hosting context to be an Activity, so that
				// the fade/hold transition can be applied.
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("flag", "system");
				intent.putExtra("key_word", inputEt);
				intent.putExtra("type", false);
				intent.putExtra("listen", "1");
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.fade,
						R.anim.hold);
			}

		});
        mSearch_lay = (RelativeLayout)findViewById(R.id.search_lay);
        mIv1 = (ImageView) findViewById(R.id.iv1);
		mSearchEt = (TextView) findViewById(R.id.searchEt);
		mIv_search_audio = (ImageView) findViewById(R.id.iv_search_audio);
		layout = findViewById(R.id.layout1);
		line3 = findViewById(R.id.line3);
		mSearchEt.setOnKeyListener(null);
		mSearchEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The recommendation screen is seeded with whatever the field currently shows: the
                // hot word, or an empty string.
                Intent i = new Intent(
                        context,
                        SearchRecommendActivity.class);
                i.putExtra("keyword",
                        mSearchEt.getText().toString());
                context.startActivity(i);
                StatisticUtils.setClickDb("HOME_SEARCH_BTN");
			}
		});
		mIv_search_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				voiceUtils.start();
				StatisticUtils.setClickDb("HOME_IFLY_SEARCH_BTN");
			}
		});
        setStyle();
	}

	/**
	 * hide and show toggle only the inner layout1 container, not this view itself.
	 */
	public void hide() {
		layout.setVisibility(View.GONE);
	}

	public void show() {
		layout.setVisibility(View.VISIBLE);
	}

	public boolean isVisible() {
		// isShown also returns false when any ancestor is hidden, so this can report false even
		// after show().
		return layout.isShown();
	}

	/**
	 * setStyle can be called again after a theme switch to recolor the bar in place. The local
	 * layout shadows the field of the same name and casts layout1 to RelativeLayout. The divider
	 * line3 is styled by StyleManager in both modes.
	 */
	public void setStyle() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout1);
		isNightMode = StyleManager.getInstance().isNightMode();
		if (isNightMode) {
			layout.setBackgroundColor(context.getResources().getColor(
					R.color.news_list_color_night));
			mSearch_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_bg_selector_night));
			mIv1.setImageResource(R.drawable.icon_search_red_night);
			mSearchEt.setTextColor(context.getResources().getColor(R.color.night_text_hint_color));
			mIv_search_audio.setImageResource(R.drawable.icon_speech_night);
		}else{
			  layout.setBackgroundColor(context.getResources().getColor(
		                R.color.setting_bg));
			  mSearch_lay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_bg_selector));
		        mIv1.setImageResource(R.drawable.icon_search);
		        mSearchEt.setTextColor(context.getResources().getColor(R.color.search_text_hint));
		        mIv_search_audio.setImageResource(R.drawable.icon_speech);
		}
		StyleManager.getInstance().setItemDividLine(line3);
	}
   //根据日间/夜间模式加载对应布局
    private void initLayout(Context context){
        // Constructors one and three use this; it also caches isNightMode, which setStyle later
        // overwrites.
        isNightMode = StyleManager.getInstance().isNightMode();
        if(!isNightMode){
            layoutView = LayoutInflater.from(context).inflate(R.layout.search_bar, null);
        }else{
            layoutView = LayoutInflater.from(context).inflate(R.layout.search_bar_night, null);
        }
    }
}
