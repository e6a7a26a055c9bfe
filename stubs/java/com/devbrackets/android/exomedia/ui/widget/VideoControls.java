// Stand-in for ExoMedia 4.x (not served): the controls shown over a VideoView, here one play/pause button that shows
// the play or the pause drawable for the playback state and toggles playback when tapped.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class VideoControls extends LinearLayout {

    private final ImageButton mPlayPause;
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;
    private boolean mPlaying;

    public VideoControls(Context context, final VideoView videoView) {
        super(context);
        mPlayPause = new ImageButton(context);
        mPlayPause.setContentDescription("播放");
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        addView(mPlayPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPlayPauseDrawables(Drawable playDrawable, Drawable pauseDrawable) {
        mPlayDrawable = playDrawable;
        mPauseDrawable = pauseDrawable;
        updatePlaybackState(mPlaying);
    }

    /** While playing the button offers pause, otherwise play. */
    public void updatePlaybackState(boolean isPlaying) {
        mPlaying = isPlaying;
        mPlayPause.setImageDrawable(isPlaying ? mPauseDrawable : mPlayDrawable);
        mPlayPause.setContentDescription(isPlaying ? "暂停" : "播放");
    }
}
