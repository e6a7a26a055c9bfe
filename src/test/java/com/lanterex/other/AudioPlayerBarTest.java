/*
 * Checks the audio bar and the row buttons against the DDAudioManager singleton, with playback run
 * by Robolectric's ShadowMediaPlayer. Before each test, showBar registers both test URLs as
 * one-minute media, builds a plain Activity, empties the manager's list and shows a fresh
 * AudioPlayerView2. Each test feeds a music list and calls playByPosition, or clicks the bar and
 * row controls. It then idles the main looper so that player callbacks and view updates have run
 * before it asserts. A URL left unregistered, such as missing.mp3 in the last test, has no media
 * info.
 */
package com.lanterex.other;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.activity.listener.OnAudio_2CheckedChangeListener;
import com.lanterex.activity.widget.AudioPlayerView2;
import com.lanterex.activity.widget.DonutProgress;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.TimeColorConfig;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio bar with previous/next: it follows what the player plays, its arrows move through
 * the list, its box pauses, continuous play goes on to the next track; a track that can't be
 * played leaves the bar paused. A row's round button plays its item, pauses it, and asks for the
 * network first.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerBarTest {

    private DDAudioManager audio;
    private AudioPlayerView2 bar;

    @Before
    public void showBar() {
        for (String url : new String[]{"http://audio.test/1.mp3", "http://audio.test/2.mp3"}) {
            // MediaInfo(60_000, 10) gives a 60,000 ms duration and a 10 ms preparation delay, so
            // each track ends one minute after it starts.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 10));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        audio = DDAudioManager.getInstance(activity);
        // cleanList empties the shared manager's list so that tracks from one test do not carry
        // into the next.
        audio.cleanList();
        bar = new AudioPlayerView2(activity, null);
        activity.setContentView(bar);
        idle();
    }

    private static Music music(String id, String name, String url) {
        Music music = new Music();
        music.setMusicId(id);
        music.setMusicName(name);
        music.setMusicUrl(url);
        return music;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // This first runs whatever is due now, then moves the clock 50 ms so the 10 ms preparation
        // delay passes and the callbacks posted after it also run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    @Test
    public void playsNextPreviousAndPausesFromTheBar() {
        ArrayList<Music> list = new ArrayList<>();
        list.add(music("1", "早间新闻", "http://audio.test/1.mp3"));
        list.add(music("2", "晚间新闻", "http://audio.test/2.mp3"));
        audio.reFreshMusicList(list);
        audio.playByPosition(0);
        idle();

        CheckBox box = bar.findViewById(R.id.cb_playOrStop);
        ImageView next = bar.findViewById(R.id.player_btn_next);
        ImageView previous = bar.findViewById(R.id.player_btn_previous);
        TextView title = bar.findViewById(R.id.listen_player_title);
        assertTrue(audio.isPlaying());
        // The play/stop box is unchecked while playing and checked while paused.
        assertFalse(box.isChecked());
        assertEquals("早间新闻", title.getText().toString());
        // On the first of two tracks, next is enabled and previous is not; after a next they swap.
        assertTrue(next.isEnabled());
        assertFalse(previous.isEnabled());

        next.performClick();
        idle();
        assertEquals("晚间新闻", title.getText().toString());
        assertFalse(next.isEnabled());
        assertTrue(previous.isEnabled());

        box.performClick();
        idle();
        assertFalse(audio.isPlaying());
        assertTrue(box.isChecked());

        // Resuming continues track 2 rather than restarting the list.
        box.performClick();
        idle();
        assertTrue(audio.isPlaying());
        assertEquals("2", audio.getCurrentMusic().getMusicId());

        previous.performClick();
        idle();
        assertEquals("早间新闻", title.getText().toString());
    }

    @Test
    public void continuousPlayGoesOnToTheNextTrackAndIsKept() {
        CheckBox goAhead = bar.findViewById(R.id.cb_go_ahead);
        // Brings the box to unchecked first, whatever the saved setting was, so the single click
        // below always turns continuous play on.
        if (goAhead.isChecked()) {
            goAhead.performClick();
        }
        goAhead.performClick();
        assertTrue(SettingManager.getAudioPlayStatus(bar.getContext()));
        assertEquals("连续播放", ((TextView) bar.findViewById(R.id.listen_player_singletext)).getText().toString());
        ArrayList<Music> list = new ArrayList<>();
        list.add(music("1", "早间新闻", "http://audio.test/1.mp3"));
        list.add(music("2", "晚间新闻", "http://audio.test/2.mp3"));
        audio.reFreshMusicList(list);
        audio.playByPosition(0);
        idle();
        // Sixty-one seconds passes the end of the 60-second track 1, so continuous play must start
        // track 2.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        idle();
        assertEquals("2", audio.getCurrentMusic().getMusicId());
        assertTrue(audio.isPlaying());

        // With the setting off, track 2 runs to its end after another 61 seconds and playback
        // stops there, still on id 2.
        goAhead.performClick();
        assertFalse(SettingManager.getAudioPlayStatus(bar.getContext()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        idle();
        assertFalse(audio.isPlaying());
        assertEquals("2", audio.getCurrentMusic().getMusicId());
    }

    @Test
    public void aRowsButtonPlaysAndPausesItsItemAndWantsTheNetwork() {
        Activity activity = (Activity) bar.getContext();
        android.widget.LinearLayout rows = new android.widget.LinearLayout(activity);
        activity.setContentView(rows);
        DonutProgress[] buttons = new DonutProgress[2];
        for (int i = 0; i < 2; i++) {
            GroupData item = HttpParseUtils.getGsonInstance().fromJson("{\"id\":\"" + (i + 1)
                    + "\",\"short_title\":\"条目" + (i + 1) + "\",\"audio_link\":\"http://audio.test/" + (i + 1) + ".mp3\"}", GroupData.class);
            buttons[i] = new DonutProgress(activity);
            buttons[i].setTag("row" + i);
            TimeColorConfig colors = new TimeColorConfig();
            // The same color resources serve both day and night for start and for stop.
            colors.startColor = colors.startColorNight = R.color.listen_red_time;
            colors.stopColor = colors.stopColorNight = R.color.listen_default;
            buttons[i].setOnStateChangeListener(new OnAudio_2CheckedChangeListener(activity, buttons[i],
                    null, null, null, item, true, colors, null));
            rows.addView(buttons[i]);
        }
        idle();

        // The first tap plays the row's item, and its button must show STATE_START.
        buttons[0].performClick();
        idle();
        assertTrue(audio.isPlaying());
        assertEquals("1", audio.getCurrentMusic().getMusicId());
        assertEquals(DonutProgress.State.STATE_START, buttons[0].getState());

        // Tapping another row switches to its item and must return the first button to STATE_STOP.
        buttons[1].performClick();
        idle();
        assertEquals("2", audio.getCurrentMusic().getMusicId());
        assertEquals(DonutProgress.State.STATE_STOP, buttons[0].getState());
        assertEquals(DonutProgress.State.STATE_START, buttons[1].getState());

        // A second tap on the row that is playing pauses it.
        buttons[1].performClick();
        idle();
        assertFalse(audio.isPlaying());

        android.net.ConnectivityManager network = (android.net.ConnectivityManager)
                activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so the tap must not play and must show the
        // weak-network toast instead.
        shadowOf(network).setActiveNetworkInfo(null);
        buttons[0].performClick();
        idle();
        assertFalse(audio.isPlaying());
        assertEquals("网络不给力", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrackThatCannotPlayLeavesTheBarPaused() {
        ArrayList<Music> list = new ArrayList<>();
        list.add(music("3", "坏链接", "http://audio.test/missing.mp3"));
        audio.reFreshMusicList(list);
        audio.playByPosition(0);
        idle();
        // The unregistered URL cannot play, so the manager is not playing and the bar's box is
        // left in the checked, paused state.
        assertFalse(audio.isPlaying());
        assertTrue(((CheckBox) bar.findViewById(R.id.cb_playOrStop)).isChecked());
    }
}
