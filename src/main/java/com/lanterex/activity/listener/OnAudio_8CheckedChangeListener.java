/*
 * Connects a DonutProgress play control to the shared audio manager for one audio item, with two
 * play paths chosen by the control's style, and restyles the row across playback callbacks. A
 * press while the manager is playing pauses both the ring and the audio. A press from pause or
 * stop first checks the network unless the item is downloaded, then logs a play click. Style 1
 * plays the item at its position in the existing list; other styles replace the list with the
 * item's own and play from index 0. Start, stop and completion callbacks toggle the divider image
 * and recolour the label and background for day or night mode.
 */
package com.lanterex.activity.listener;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.activity.widget.AudioPlayerView;
import com.lanterex.activity.widget.DonutProgress;
import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.TimeColorConfig;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.TimeUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.utils.AudioUtils;
import com.lanterex.utils.StatisticUtils;

import java.util.ArrayList;

public class OnAudio_8CheckedChangeListener implements DonutProgress.OnStateChangeListener {

    private Context context;

    private DonutProgress progress;

    private TextView tv_time;

    private ImageView iv_line;

    private RelativeLayout rl_parent;

    private GroupData groupData;

    private boolean showToastWhileNetWorkUnavailable; // 是否无网络时弹出toast

    private TimeColorConfig timeColorConfig;

    /**
     * Static, so it is shared by all instances and reassigned whenever any of them stops or
     * completes.
     */
    private static int BG_COLOR_STOP = Color.WHITE;

    /**
     * When false, onLooping leaves the label untouched, so it keeps its tag text during playback.
     */
    private boolean isShowRemianTime; // 是否显示剩余时间

    private AudioPlayerView playerView;

    public OnAudio_8CheckedChangeListener(Context context, DonutProgress progress, TextView tv_time, ImageView iv_line, RelativeLayout rl_parent, GroupData groupData, boolean showToastWhileNetWorkUnavailable, TimeColorConfig timeColorConfig, boolean isShowRemianTime, AudioPlayerView playerView) {
        this.context = context;
        this.progress = progress;
        this.tv_time = tv_time;
        this.iv_line = iv_line;
        this.rl_parent = rl_parent;
        this.groupData = groupData;
        this.showToastWhileNetWorkUnavailable = showToastWhileNetWorkUnavailable;
        this.timeColorConfig = timeColorConfig;
        this.isShowRemianTime = isShowRemianTime;
        this.playerView = playerView;
    }

    @Override
    public void onStateChange(DonutProgress.State state) {
        switch (state) {
            // Pauses the ring as well as the manager, but only when something is actually playing;
            // otherwise this case does nothing.
            case STATE_START:  //start 与 onstart不一样。  start是调用方法去开始模拟progress
                // audio
                //检测现在是不是在播放状态
                if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
                    progress.pause();
                    DDAudioManager.getInstance(App.getInstance()).pause();
                }
                break;
            case STATE_PAUSE:
            case STATE_STOP:
                // Downloaded items skip the network check. When the check fails, playback is
                // paused and a toast appears, and the early return means no play statistic is
                // recorded.
                if (showToastWhileNetWorkUnavailable && !CommonUtils.isNetworkConnected(App.getInstance()) && !progress.isDownloaded()) {
                    DDAudioManager.getInstance(App.getInstance()).pause(); // 停止播放
                    ToastUtils.show(App.getInstance(), "网络不给力");
                    return;
                }
                StatisticUtils.setClickDb("AUDIO_NEWS_PLAY_BTN");
                // Style 1 keeps the manager's current list and seeks to this item's position in
                // it, as computed by AudioUtils. Any other style replaces the list, so the item
                // sits at index 0.
                if (1 == progress.getStyle()) {
                    //准备数据
                    Music music = AudioUtils.getMusic(groupData);
                    int currentMusicPositionFromNewList = AudioUtils.getCurrentMusicPositionFromNewList(context, music);
                    //播放
                    DDAudioManager.getInstance(App.getInstance()).playByPosition(currentMusicPositionFromNewList);
                    DDAudioManager.getInstance(App.getInstance()).showNotify(false);
                    // Both branches start the ring by the same key, the stringified progress tag.
                    DonutProgress.start(progress.getTag() + "");
                } else {
                    //准备数据
                    ArrayList<Music> musicList = AudioUtils.getMusicList(groupData);
                    //刷新数据
                    DDAudioManager.getInstance(App.getInstance()).reFreshMusicList(musicList);
                    //播放
                    DDAudioManager.getInstance(App.getInstance()).playByPosition(0);
                    DDAudioManager.getInstance(App.getInstance()).showNotify(false);
                    DonutProgress.start(progress.getTag() + "");
                }
                break;
        }
    }

    @Override
    public void onStart() {
        setTimeColor(timeColorConfig.startColor, timeColorConfig.startColorNight);
        if (iv_line != null) {
            // The divider is hidden while playing and shown again in onStop and onComplete.
            iv_line.setVisibility(View.INVISIBLE);
        }
        if (rl_parent != null) {
            int BG_COLOR_START;
            if (StyleManager.getInstance().isNightMode()) {
                BG_COLOR_START = App.getInstance().getResources().getColor(R.color.night_bg_color);
            } else {
                // The day-mode playing background is a fixed light fill, different from the one
                // onStop sets.
                BG_COLOR_START = Color.parseColor("#eeeeee");
            }
            rl_parent.setBackgroundColor(BG_COLOR_START);
        }
    }

    @Override
    public void onLooping(int currentTime, int totalTime) {
        if (tv_time != null && isShowRemianTime) {
            // Shows the elapsed time from TimeUtils.toTime, a slash and the label's tag text;
            // totalTime is not read.
            tv_time.setText(TimeUtils.toTime(currentTime) + "/" + tv_time.getTag());
        }
    }

    @Override
    public void onStop() {
        // Restores the tag text alone, dropping the elapsed part that onLooping adds.
        if (tv_time != null) {
            tv_time.setText(tv_time.getTag() + "");
        }
        if (iv_line != null) {
            iv_line.setVisibility(View.VISIBLE);
        }
        setTimeColor(timeColorConfig.stopColor, timeColorConfig.stopColorNight);
        if (rl_parent != null) {
            if (StyleManager.getInstance().isNightMode()) {
                BG_COLOR_STOP = App.getInstance().getResources().getColor(R.color.night_item_bg_color);
            } else {
                BG_COLOR_STOP = Color.parseColor("#f6f6f6");
            }
            rl_parent.setBackgroundColor(BG_COLOR_STOP);
        }
    }

    @Override
    public void onComplete() {
        if (tv_time != null) {
            tv_time.setText(tv_time.getTag() + "");
        }
        setTimeColor(timeColorConfig.stopColor, timeColorConfig.stopColorNight);
        if (iv_line != null) {
            iv_line.setVisibility(View.VISIBLE);
        }
        if (rl_parent != null) {
            if (StyleManager.getInstance().isNightMode()) {
                BG_COLOR_STOP = App.getInstance().getResources().getColor(R.color.night_item_bg_color);
            } else {
                BG_COLOR_STOP = Color.parseColor("#f6f6f6");
            }
            rl_parent.setBackgroundColor(BG_COLOR_STOP);
        }
    }

    /**
     * Picks the night or day colour resource id by StyleManager's mode and resolves it through the
     * application resources; skipped when there is no time label.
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
}
