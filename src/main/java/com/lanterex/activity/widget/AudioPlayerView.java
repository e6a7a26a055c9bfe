/*
 * Shows the player bar layout with its download, continuous-play and singletext views hidden, and
 * adds the current track's title to what AudioView already drives. AudioView's constructor
 * inflates the layout through onFindBackground and collects the controls through the onFind*
 * hooks. Only after that does this constructor add its own play-box listener and its title updates
 * on play and resume. Finally it shows the title of the track the player already holds.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;

/**
 * 音频播放栏: previous, play/pause and next with the track's title, time and seek bar (the full
 * bar's layout, without its download and continuous-play controls).
 */
public class AudioPlayerView extends AudioView {

    /**
     * Assigned by onFindCb_playOrStop while AudioView's constructor runs. Neither this field nor
     * title may get an initializer, because field initializers run after the super constructor and
     * would overwrite the value with null.
     */
    private CheckBox playOrStop;
    private TextView title;

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checked means paused: checking pauses, unchecking plays the current track on.
        playOrStop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener is added only after super() has returned, so the setChecked that
                // AudioView's constructor uses to mirror the player never reaches it. AudioView's
                // setCheckedForUI keeps its later updates from getting here too.
                DDAudioManager manager = DDAudioManager.getInstance(getContext());
                if (isChecked) {
                    manager.pause();
                } else {
                    manager.playByPosition(manager.getCurrentMusicPosition());
                }
            }
        });
        // Only play and resume refresh the title; on stop or completion the last title stays on
        // screen.
        setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPlay(int position, Music currentMusic) {
                showTitle(currentMusic);
            }
        });
        setOnResumeListener(new OnResumeListener() {
            @Override
            public void onResume(int position, Music currentMusic) {
                showTitle(currentMusic);
            }
        });
        showTitle(DDAudioManager.getInstance(context).getCurrentMusic());
    }

    private void showTitle(Music music) {
        // A missing track, or a track without a name, shows an empty title.
        title.setText(music == null || music.getMusicName() == null ? "" : music.getMusicName());
    }

    @Override
    public View onFindBackground(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.listen_player_layout, null);
        // The download and continuous-play views are hidden here. onFindCb_goAhead returns null to
        // match, so AudioView wires no continuous-play box.
        view.findViewById(R.id.listen_player_download).setVisibility(View.GONE);
        view.findViewById(R.id.listen_player_downloadtext).setVisibility(View.GONE);
        view.findViewById(R.id.cb_go_ahead).setVisibility(View.GONE);
        view.findViewById(R.id.listen_player_singletext).setVisibility(View.GONE);
        title = view.findViewById(R.id.listen_player_title);
        return view;
    }

    @Override
    public CheckBox onFindCb_playOrStop(View parent) {
        playOrStop = parent.findViewById(R.id.cb_playOrStop);
        return playOrStop;
    }

    @Override
    public CheckBox onFindCb_goAhead(View parent) {
        // Returning null from a hook tells AudioView that this bar has no such control, so no
        // listener is set on it.
        return null;
    }

    @Override
    public ImageView onFindBtn_previous(View parent) {
        return (ImageView) parent.findViewById(R.id.player_btn_previous);
    }

    @Override
    public ImageView onFindBtn_next(View parent) {
        return (ImageView) parent.findViewById(R.id.player_btn_next);
    }

    @Override
    public ImageView onFindBtn_more(View parent) {
        return null;
    }

    @Override
    public ImageView onFindBtn_back(View parent) {
        return null;
    }

    @Override
    public TextView onFindTv_time(View parent) {
        return (TextView) parent.findViewById(R.id.tv_time);
    }

    @Override
    public SeekBar onFindSeekBar(View parent) {
        return (SeekBar) parent.findViewById(R.id.seek_bar);
    }

    @Override
    public ShareButton onFindBtn_share(View parent) {
        return null;
    }

    /**
     * This bar stays as it is; the notice is for the mini player (SeekView).
     */
    @Override
    public void showNotify(boolean showNotify) {
    }
}
