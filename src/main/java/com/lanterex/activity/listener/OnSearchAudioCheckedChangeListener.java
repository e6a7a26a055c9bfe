/*
 * Connects a SearchAudio progress widget and an optional time TextView to the shared
 * DDAudioManager player for one search result. State changes from the widget either pause current
 * playback, or load the group's music list and play it from its first track. The start, looping,
 * stop and complete callbacks recolor the time view and write elapsed time against the text held
 * in the view's tag.
 */
package com.lanterex.activity.listener;

import android.content.Context;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.activity.widget.DonutProgress;
import com.lanterex.activity.widget.SearchAudio;
import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.pdframework.util.TimeUtils;
import com.lanterex.utils.AudioUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;

import java.util.ArrayList;

public class OnSearchAudioCheckedChangeListener implements DonutProgress.OnStateChangeListener {
	private SearchAudio progress;
	private TextView tv_time;
	private Context context;
	private GroupData groupData;

	public OnSearchAudioCheckedChangeListener(Context context, SearchAudio progress, TextView tv_time, GroupData groupData) {
		this.context = context;
		this.progress = progress;
		this.tv_time = tv_time;
		this.groupData = groupData;
	}

	@Override
	public void onStateChange(DonutProgress.State state) {
		// STATE_PAUSE has no break, so a pause state and a stop state take the same path. That
		// path replaces the player's list, plays from index 0, starts the widget keyed by its tag
		// and records a click statistic.
		switch (state) {
		case STATE_START:
			// Pauses only when something is playing; otherwise STATE_START does nothing.
			if(DDAudioManager.getInstance(App.getInstance()).isPlaying()){
				progress.pause();
				DDAudioManager.getInstance(App.getInstance()).pause();
			}
			break;
		case STATE_PAUSE:
			
		case STATE_STOP:
			ArrayList<Music> musicList = AudioUtils.getMusicList(groupData);
			DDAudioManager.getInstance(App.getInstance()).reFreshMusicList(musicList);
			DDAudioManager.getInstance(App.getInstance()).playByPosition(0);
			DDAudioManager.getInstance(App.getInstance()).showNotify(false);
			// The tag is turned into a string with + "", so a null tag becomes the text "null".
			SearchAudio.start(progress.getTag() + "");
			StatisticUtils.setClickDb("IFLY_SEARCH_DATA_PLAY_BTN");
			break;
		}
	}

	/**
	 * Only recolors the time view; its text first changes on the next onLooping call.
	 */
	@Override
	public void onStart() {
		MLog.s("searchAuido::onStart");
		if (tv_time != null)
			tv_time.setTextColor(context.getResources().getColor(R.color.listen_red_time));
	}

	/**
	 * Writes toTime(now), a slash and the view's tag. onStop and onComplete put the bare tag back,
	 * so the tag holds the text shown while idle.
	 */
	@Override
	public void onLooping(int now, int max) {
		MLog.s("searchAuido::onLooping" + now);
		if (tv_time != null)
			tv_time.setText( TimeUtils.toTime(now)  + "/" + tv_time.getTag());
		else {
			MLog.s("searchAuido:::::tvtime=null");
		}
	}

	@Override
	public void onStop() {
		MLog.s("searchAuido::onStop");
		if (tv_time != null)
			tv_time.setText(tv_time.getTag() + "");
		if (tv_time != null)
			tv_time.setTextColor(context.getResources().getColor(R.color.listen_default));
	}

	@Override
	public void onComplete() {
		if (tv_time != null) {
			tv_time.setText(tv_time.getTag() + "");
			tv_time.setTextColor(context.getResources().getColor(R.color.listen_default));
		}
	}

}
