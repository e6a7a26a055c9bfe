/*
 * Floating mini player bar that shows the title and progress of the audio managed by
 * DDAudioManager. When attached, it registers a Handler with DDAudioTimer, whose message 256
 * refreshes the progress bar, and a receiver for the "com.dd.music.receiver" broadcast, which
 * updates the title and hides the bar; both are removed when detached. Tapping the bar opens the
 * current item's detail through DetailsDispatcher, and the close icon pauses playback and clears
 * the play list. currentMusic is shared by the receiver, the refresh path and the click handler.
 * onResume decides visibility 300 ms later, based on the play state and the home screen's pause
 * flag.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.audio.DDAudioTimer;
import com.dd.music.audio.DDSingleAudioBroadCastReceiver;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.activity.listener.DetailsDispatcher;
import com.lanterex.activity.ui.HomeActivity;
import com.lanterex.audio.UIHelper;
import com.lanterex.base.App;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class SeekView extends RelativeLayout implements UIHelper,
		View.OnClickListener {
	private Context context;

	public SeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	/**
	 * canVisible gates only the onResume call made on attach, so it must be set before the view is
	 * attached to have any effect.
	 */
	private boolean canVisible = true;
	public void setCanVisible(boolean canVisible) {
		this.canVisible = canVisible;
	}
	private View view;
	private ProgressBar bar_progress;
	private TextView tv_1, tv_summary;
	private ImageView iv_close;
	private Handler mHandler;
	private Music currentMusic ;
	private Mp3Reciever receiver;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new Handler is created and registered on every attach, while the receiver instance is
		// created once and reused across attaches.
		initHandler();
		if (receiver == null) {
			receiver = new Mp3Reciever();
		}
		IntentFilter intentFilter = new IntentFilter(
				"com.dd.music.receiver");
		context.registerReceiver(receiver, intentFilter);
		if(canVisible){
			onResume();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeHandler();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	private void init() {
		view = LayoutInflater.from(context).inflate(
				R.layout.layout_listen_seekingbar, null);

		bar_progress = (ProgressBar) view.findViewById(R.id.bar_progress);
		tv_summary = (TextView) view.findViewById(R.id.tv_summary);
		tv_1 = (TextView) view.findViewById(R.id.tv_1);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		setSeekView();
		addView(view);
		// The click listener covers the whole bar, so any tap outside the close icon opens the
		// current item.
		setOnClickListener(this);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				StatisticUtils.setClickDb("AUDIO_STATUS_CLOSE_BTN");
				// Closing does not change visibility here; the bar is hidden later only if the
				// receiver's stop or notify callbacks do so.
				DDAudioManager.getInstance(App.getInstance()).pause();
				DDAudioManager.getInstance(App.getInstance()).cleanList();
			}
		});
	}

	// 注册播放进度刷新的 Handler
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
                // Only what == 256 is handled; any other timer message is ignored.
                if (msg.what == 256) {
                    refreshSeekbar();
                }
			}
		};
		DDAudioTimer.getInstance().putHandler(mHandler);
	}

	private void removeHandler() {
		DDAudioTimer.getInstance().removeHandler(mHandler);
		mHandler = null;
	}

	/**
	 * Position and duration are read fresh on every tick. The max is set before the progress, so
	 * the progress is measured against the current track's length. The title is filled only while
	 * it is empty. If currentMusic is still null, the exception is swallowed and the title stays
	 * empty until a later tick.
	 */
	private void refreshSeekbar() {

		int seeking_position = DDAudioManager.getInstance(App.getInstance())
				.getSeekingPosition();
		int seeking_max = DDAudioManager.getInstance(App.getInstance())
				.getSeekingDurtion();
		bar_progress.setMax(seeking_max);
		bar_progress.setProgress(seeking_position);
		if (TextUtils.isEmpty(tv_summary.getText())) {
			try {
                tv_summary.setText("" + currentMusic.getMusicName());
			} catch (Exception e) {
			}
		}
	}

	public void hide() {
		setVisibility(GONE);
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Nothing happens when no music is known. Otherwise the detail screen receives the item's
		// tag id, link, type and name, plus a map that repeats the link under "newsLink". Any
		// exception from the jump is ignored.
		try {
			if (currentMusic != null) {
				MLog.i("seekView currentMusic=" + currentMusic);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("newsLink", currentMusic.getNewsLink());
				DetailsDispatcher.doJump(context, currentMusic.getNewsTagId(),
						currentMusic.getNewsLink(), currentMusic.getNewsType(),
						currentMusic.getMusicName(), map);
			}
		} catch (Exception e) {
		}
	}

	public void setSeekView() {
		// The background is applied before the null check, so it is set even when the children are
		// missing.
		StyleManager.getInstance().setBackgound(view);
		if (bar_progress == null || tv_1 == null || tv_summary == null)
			return;

		if (StyleManager.getInstance().isNightMode()) {
			bar_progress.setProgressDrawable(context.getResources()
					.getDrawable(R.drawable.progress_color_night));
			tv_1.setTextColor(App.getInstance().getResources()
					.getColor(R.color.night_item_title_text_color));
			tv_summary.setTextColor(App.getInstance().getResources()
					.getColor(R.color.night_item_title_text_color));
			iv_close.setImageResource(R.drawable.icon_seek_close_night);
			Drawable drawable = App.getInstance().getResources()
					.getDrawable(R.drawable.listen_icon_night);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// setCompoundDrawables uses the drawable's own bounds, which is why setBounds to its
			// minimum size comes first.
			tv_1.setCompoundDrawables(drawable, null, null, null);
		} else {
			bar_progress.setProgressDrawable(context.getResources()
					.getDrawable(R.drawable.progress_color));
			tv_1.setTextColor(App.getInstance().getResources()
					.getColor(R.color.default_text));
			tv_summary.setTextColor(App.getInstance().getResources()
					.getColor(R.color.default_text));
			iv_close.setImageResource(R.drawable.icon_seek_close);
			Drawable drawable = App.getInstance().getResources()
					.getDrawable(R.drawable.listen_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_1.setCompoundDrawables(drawable, null, null, null);
		}

	}

	/**
	 * 接受MP3播放的广播
	 */
	private class Mp3Reciever extends DDSingleAudioBroadCastReceiver {

		@Override
		public void onPlay(int musicIndex, final Music music) {
			MLog.i("onPlay1111");
			if (music != null) {
				currentMusic = music;
				tv_summary.setText("" + music.getMusicName());
			}
		}

		@Override
		public void onStop(int currentListPlayIndex, final Music music) {
			// Stop and complete hide the bar only while ChannelDataUtils reports a current top
			// channel; otherwise it stays as it is.
			TopChannel topChannel = ChannelDataUtils.getInstance()
					.getCurrentTopChannel();
			if (topChannel != null) {
				SeekView.this.setVisibility(View.GONE);
			}

		}

		@Override
		public void onComplete(int currentListPlayIndex, final Music music) {
			TopChannel topChannel = ChannelDataUtils.getInstance()
					.getCurrentTopChannel();
			if (topChannel != null) {
				SeekView.this.setVisibility(View.GONE);
			}
		}

		@Override
		public void onNext(int currentListPlayIndex, final Music music,
				boolean isAutoNext) {

		}

		@Override
		public void onResume(int currentListPlayIndex, final Music music) {
			if (music != null) {
				tv_summary.setText("" + music.getMusicName());
			}
		}

		@Override
		public void showNotify(boolean showNotiy) {
			MLog.i("showNotify showNotiy=" + showNotiy);
			// A false flag hides the bar, but a true flag does not show it again.
			if (!showNotiy) {
				hide();
			}

		}
	}

	@Override
	public void onResume() {
        // currentMusic is taken at once, while visibility is decided 300 ms later. If
        // HomeActivity.isPause is true, the bar is shown exactly when audio is playing. Otherwise
        // it is shown only when audio is playing and DonutProgress.hasAlive() is false. For
        // example, playing with the home screen active and a DonutProgress alive gives GONE.
        currentMusic = DDAudioManager.getInstance(App.getInstance()).getCurrentMusic();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeActivity.isPause) {
                    if(DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                } else {
                    if(DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
                        if(!DonutProgress.hasAlive()) {
                            setVisibility(View.VISIBLE);
                        } else {
                            setVisibility(View.GONE);
                        }
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            }
        }, 300);
	}
}
