// Stand-in for the com.dd.music audio module (not available): receives the player's broadcasts
// (action "com.dd.music.receiver") and calls the method for the state they carry. Subclasses
// override the events they want.
package com.dd.music.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dd.music.entry.Music;

public abstract class DDSingleAudioBroadCastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.dd.music.receiver";

    /** int: one of the STATE_* values. */
    public static final String EXTRA_STATE = "state";
    /** int: the position of the track in the list, -1 when it is not in it. */
    public static final String EXTRA_POSITION = "position";
    /** Music (Serializable): the track. */
    public static final String EXTRA_MUSIC = "music";
    /** boolean, with STATE_NEXT: the next track started by itself after the last one ended. */
    public static final String EXTRA_AUTO_NEXT = "autoNext";
    /** boolean, with STATE_NOTIFY: whether the player is to be shown. */
    public static final String EXTRA_SHOW_NOTIFY = "showNotify";

    public static final int STATE_PLAY = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_NEXT = 4;
    public static final int STATE_RESUME = 5;
    public static final int STATE_NOTIFY = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        int position = intent.getIntExtra(EXTRA_POSITION, -1);
        Music music = (Music) intent.getSerializableExtra(EXTRA_MUSIC);
        switch (intent.getIntExtra(EXTRA_STATE, 0)) {
            case STATE_PLAY:
                onPlay(position, music);
                break;
            case STATE_STOP:
                onStop(position, music);
                break;
            case STATE_COMPLETE:
                onComplete(position, music);
                break;
            case STATE_NEXT:
                onNext(position, music, intent.getBooleanExtra(EXTRA_AUTO_NEXT, false));
                break;
            case STATE_RESUME:
                onResume(position, music);
                break;
            case STATE_NOTIFY:
                showNotify(intent.getBooleanExtra(EXTRA_SHOW_NOTIFY, true));
                break;
        }
    }

    /** A track started from its beginning. */
    public void onPlay(int position, Music music) {
    }

    /** Playback was paused or could not go on. */
    public void onStop(int position, Music music) {
    }

    /** A track played to its end. */
    public void onComplete(int position, Music music) {
    }

    /** The player moves on to the track at position. */
    public void onNext(int position, Music music, boolean isAutoNext) {
    }

    /** A paused track goes on from where it stopped. */
    public void onResume(int position, Music music) {
    }

    public void showNotify(boolean showNotify) {
    }
}
