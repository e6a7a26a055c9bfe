/*
 * Connects a DonutProgress play control to the shared audio manager for one audio item and
 * restyles the surrounding row as playback state changes. onStateChange turns a press into an
 * action. From STATE_START it pauses any playing audio. From STATE_PAUSE or STATE_STOP it loads
 * the item's music list, plays from index 0 and starts the progress ring keyed by the control's
 * tag. The onStart, onLooping, onStop and onComplete callbacks then recolour the time label and
 * row background for day or night mode. The nested OnPreClickListener lets the caller act just
 * before starting or stopping.
 */
package com.lanterex.activity.listener;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.activity.widget.DonutProgress;
import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.TimeColorConfig;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.TimeUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.utils.AudioUtils;

import java.util.ArrayList;

public class OnAudio_2CheckedChangeListener implements DonutProgress.OnStateChangeListener {

    private Context context;

    private DonutProgress progress;

    private TextView tv_time;

    private ImageView iv_line;

    private RelativeLayout rl_parent;

    private GroupData groupData;

    /**
     * When true and no network is connected, a press from pause or stop shows a toast instead of
     * starting playback, and onPreStart is not called.
     */
    private boolean showToastWhileNetWorkUnavailable;

    private TimeColorConfig timeColorConfig;
    /**
     * Static, so one value is shared by every instance of this listener and reassigned on each
     * onStop or onComplete.
     */
    private static int BG_COLOR_STOP = Color.WHITE;

    private OnPreClickListener onPreClickListener;

    public OnAudio_2CheckedChangeListener(Context context, DonutProgress progress, TextView tv_time, ImageView iv_line, RelativeLayout rl_parent, GroupData groupData, boolean showToastWhileNetWorkUnavailable, TimeColorConfig timeColorConfig, OnPreClickListener onPreClickListener) {
        this.context = context;
        this.progress = progress;
        this.tv_time = tv_time;
        this.iv_line = iv_line;
        this.rl_parent = rl_parent;
        this.groupData = groupData;
        this.showToastWhileNetWorkUnavailable = showToastWhileNetWorkUnavailable;
        this.timeColorConfig = timeColorConfig;
        this.onPreClickListener = onPreClickListener;
    }

    @Override
    public void onStateChange(DonutProgress.State state) {
        switch (state) {
            // In the STATE_START case the press is treated as a stop: onPreStop always fires, but
            // the manager is paused only if it reports that it is playing.
            case STATE_START:  //start 与 onstart不一样。  start是调用方法去开始模拟progress
                // audio
                if (onPreClickListener != null) {
                    onPreClickListener.onPreStop();
                }
                //检测现在是不是在播放状态
                if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
                    DDAudioManager.getInstance(App.getInstance()).pause();
                }
                break;
            case STATE_PAUSE:
            case STATE_STOP:
                if (showToastWhileNetWorkUnavailable && !CommonUtils.isNetworkConnected(App.getInstance())) {
                    ToastUtils.show(App.getInstance(), "网络不给力");
                } else {
                    if (onPreClickListener != null) {
                        onPreClickListener.onPreStart();
                    }
                    //准备数据
                    ArrayList<Music> musicList = AudioUtils.getMusicList(groupData);
                    //刷新数据
                    DDAudioManager.getInstance(App.getInstance()).reFreshMusicList(musicList);
                    //播放
                    DDAudioManager.getInstance(App.getInstance()).playByPosition(0);
                    DDAudioManager.getInstance(App.getInstance()).showNotify(false);
                    // The progress tag, turned into a string, names which ring to start; a null
                    // tag becomes the string "null".
                    DonutProgress.start(progress.getTag() + "");
                }
                break;
        }
    }

    @Override
    public void onStart() {
        // The label takes the config's start colour pair, and the row gets a night background
        // resource or a fixed light fill in day mode.
        setTimeColor(timeColorConfig.startColor, timeColorConfig.startColorNight);
        if (iv_line != null) {
        }
        if (rl_parent != null) {
            int BG_COLOR_START;
            if (StyleManager.getInstance().isNightMode()) {
                BG_COLOR_START = App.getInstance().getResources().getColor(R.color.night_bg_color);
            } else {
                BG_COLOR_START = Color.parseColor("#f7f7f7");
            }
            rl_parent.setBackgroundColor(BG_COLOR_START);
        }
    }

    @Override
    public void onLooping(int currentTime, int totalTime) {
        if (tv_time != null) {
            // Shows the elapsed time from TimeUtils.toTime, a slash and the label's tag text;
            // totalTime is not read.
            tv_time.setText(TimeUtils.toTime(currentTime) + "/" + tv_time.getTag());
        }
    }

    @Override
    public void onStop() {
        if (tv_time != null) {
            // Restores the tag text alone, dropping the elapsed part added in onLooping.
            tv_time.setText(tv_time.getTag() + "");
        }

        if (iv_line != null) {
        }
        if (tv_time != null) {
            tv_time.setTextColor(context.getResources().getColor(R.color.listen_default));
        }
        setTimeColor(timeColorConfig.stopColor, timeColorConfig.stopColorNight);
        if (rl_parent != null) {
            if (StyleManager.getInstance().isNightMode()) {
                BG_COLOR_STOP = App.getInstance().getResources().getColor(R.color.night_item_bg_color);
            } else {
                BG_COLOR_STOP = Color.WHITE;
            }
            rl_parent.setBackgroundColor(BG_COLOR_STOP);
        }
    }

    @Override
    public void onComplete() {
        // Same label and background reset as onStop, except that the listen_default colour step is
        // not applied.
        if (tv_time != null) {
            tv_time.setText(tv_time.getTag() + "");
        }
        setTimeColor(timeColorConfig.stopColor, timeColorConfig.stopColorNight);
        if (iv_line != null) {
        }
        if (rl_parent != null) {
            if (StyleManager.getInstance().isNightMode()) {
                BG_COLOR_STOP = App.getInstance().getResources().getColor(R.color.night_item_bg_color);
            } else {
                BG_COLOR_STOP = Color.WHITE;
            }
            rl_parent.setBackgroundColor(BG_COLOR_STOP);
        }
    }

    /**
     * Picks the night or day colour resource id by StyleManager's mode and resolves it through the
     * application resources; does nothing without a time label.
     */
    private void setTimeColor(int dayColor, int nightColor) {
        if (tv_time != null) {
            if (StyleManager.getInstance().isNightMode()) {
                tv_time.setTextColor(App.getInstance().getResources().getColor(nightColor));
            } else {
                tv_time.setTextColor(App.getInstance().getResources().getColor(dayColor));
            }
        }
    }

    /**
     * Caller hooks invoked from onStateChange just before playback is started (onPreStart) or
     * paused (onPreStop).
     */
    public interface OnPreClickListener {
        void onPreStart();

        void onPreStop();
    }
}
