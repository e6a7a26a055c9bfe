/*
 * A minimal DonutProgress listener for a focus audio item: it reacts only to presses and leaves
 * every display callback empty. A press while the shared audio manager is playing pauses the ring
 * and the audio. A press from pause or stop replaces the manager's list with the item's music,
 * plays index 0 with showNotify(false) and starts the ring by its tag. It does no network check
 * and records no statistic.
 */
package com.lanterex.activity.listener;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.widget.DonutProgress;
import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.utils.AudioUtils;

import java.util.ArrayList;

public class OnFocusAudioCheckedChangeListener implements DonutProgress.OnStateChangeListener {

    private DonutProgress progress;

    private GroupData groupData;

    public OnFocusAudioCheckedChangeListener(DonutProgress progress, GroupData groupData) {
        this.progress = progress;
        this.groupData = groupData;
    }

    @Override
    public void onStateChange(DonutProgress.State state) {
        switch (state) {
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
                //准备数据
                ArrayList<Music> musicList = AudioUtils.getMusicList(groupData);
                //刷新数据
                DDAudioManager.getInstance(App.getInstance()).reFreshMusicList(musicList);
                //播放
                DDAudioManager.getInstance(App.getInstance()).playByPosition(0);
                DDAudioManager.getInstance(App.getInstance()).showNotify(false);
                DonutProgress.start(progress.getTag() + "");
                break;
        }
    }

    /**
     * No row styling happens on any of these callbacks.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onLooping(int currentTime, int totalTime) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onComplete() {
    }
}
