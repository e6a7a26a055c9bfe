// Stand-in for the com.dd.music audio module (not available): plays a list of tracks through
// android.media.MediaPlayer, one at a time, and tells DDSingleAudioBroadCastReceiver subclasses what
// happens with broadcasts of action "com.dd.music.receiver" (kept inside the app). Called on the
// main thread.
package com.dd.music.audio;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.dd.music.entry.Music;

import java.io.IOException;
import java.util.ArrayList;

public class DDAudioManager {

    private static DDAudioManager instance;

    private final Context context;
    private final ArrayList<Music> musicList = new ArrayList<>();
    private int position = -1;
    private Music currentMusic;
    private MediaPlayer player;
    private boolean prepared;
    private boolean completed;
    // True from the play request on, also while the track is still being prepared.
    private boolean playing;
    private boolean goAhead;

    private DDAudioManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DDAudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new DDAudioManager(context);
        }
        return instance;
    }

    /** Replaces the list; the current track keeps playing and keeps its place if the new list has it. */
    public void reFreshMusicList(ArrayList<Music> list) {
        musicList.clear();
        if (list != null) {
            musicList.addAll(list);
        }
        position = currentMusic == null ? -1 : indexOf(currentMusic.getMusicId());
    }

    /**
     * Plays the track at that position from its beginning; when it is the current track and was
     * paused before its end, goes on from where it stopped.
     */
    public void playByPosition(int position) {
        if (position < 0 || position >= musicList.size()) {
            return;
        }
        if (position == this.position && player != null && prepared && !playing && !completed) {
            player.start();
            playing = true;
            DDAudioTimer.getInstance().start();
            send(DDSingleAudioBroadCastReceiver.STATE_RESUME);
            return;
        }
        release();
        this.position = position;
        currentMusic = musicList.get(position);
        playing = true;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                if (playing) {
                    mp.start();
                    DDAudioTimer.getInstance().start();
                    send(DDSingleAudioBroadCastReceiver.STATE_PLAY);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player) {
                    onTrackEnd();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    release();
                    send(DDSingleAudioBroadCastReceiver.STATE_STOP);
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(currentMusic.getMusicUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            send(DDSingleAudioBroadCastReceiver.STATE_STOP);
        }
    }

    public void playById(String musicId) {
        int index = indexOf(musicId);
        if (index >= 0) {
            playByPosition(index);
        }
    }

    public void next() {
        if (getNextMusic() != null) {
            playByPosition(position + 1);
        }
    }

    public void previous() {
        if (getPrevoiusMusic() != null) {
            playByPosition(position - 1);
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        if (player != null && prepared) {
            player.pause();
        }
        DDAudioTimer.getInstance().stop();
        send(DDSingleAudioBroadCastReceiver.STATE_STOP);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops playback and forgets the list and the current track. */
    public void cleanList() {
        pause();
        release();
        musicList.clear();
        position = -1;
        currentMusic = null;
    }

    public int getCurrentMusicPosition() {
        return position;
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    public Music getNextMusic() {
        return position >= 0 && position + 1 < musicList.size() ? musicList.get(position + 1) : null;
    }

    public Music getPrevoiusMusic() {
        return position > 0 && position - 1 < musicList.size() ? musicList.get(position - 1) : null;
    }

    /** The tag of the current track, that is the list it came from; null with no track. */
    public String getCurrentTag() {
        return currentMusic == null ? null : currentMusic.getTag();
    }

    /** Tells the receivers whether the player is to be shown. */
    public void showNotify(boolean showNotify) {
        Intent intent = intent(DDSingleAudioBroadCastReceiver.STATE_NOTIFY, position, currentMusic);
        intent.putExtra(DDSingleAudioBroadCastReceiver.EXTRA_SHOW_NOTIFY, showNotify);
        context.sendBroadcast(intent);
    }

    /** Whether the next track of the list starts by itself when one ends. */
    public void SetGoAhead(boolean goAhead) {
        this.goAhead = goAhead;
    }

    /** Milliseconds played of the current track. */
    public int getSeekingPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /** Goes to msec of the current track, once it is prepared. */
    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    /** Length of the current track in milliseconds, 0 until it is known. */
    public int getSeekingDurtion() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    private void onTrackEnd() {
        playing = false;
        completed = true;
        DDAudioTimer.getInstance().stop();
        send(DDSingleAudioBroadCastReceiver.STATE_COMPLETE);
        if (goAhead && getNextMusic() != null) {
            Intent intent = intent(DDSingleAudioBroadCastReceiver.STATE_NEXT, position + 1, getNextMusic());
            intent.putExtra(DDSingleAudioBroadCastReceiver.EXTRA_AUTO_NEXT, true);
            context.sendBroadcast(intent);
            playByPosition(position + 1);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        completed = false;
        playing = false;
        DDAudioTimer.getInstance().stop();
    }

    private int indexOf(String musicId) {
        if (musicId == null) {
            return -1;
        }
        for (int i = 0; i < musicList.size(); i++) {
            if (musicId.equals(musicList.get(i).getMusicId())) {
                return i;
            }
        }
        return -1;
    }

    private void send(int state) {
        context.sendBroadcast(intent(state, position, currentMusic));
    }

    private Intent intent(int state, int position, Music music) {
        Intent intent = new Intent(DDSingleAudioBroadCastReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(DDSingleAudioBroadCastReceiver.EXTRA_STATE, state);
        intent.putExtra(DDSingleAudioBroadCastReceiver.EXTRA_POSITION, position);
        intent.putExtra(DDSingleAudioBroadCastReceiver.EXTRA_MUSIC, music);
        return intent;
    }
}
