// Stand-in for ExoMedia 4.x (not served): a RelativeLayout over android.widget.VideoView (MediaPlayer) with
// VideoControls at the bottom. With a repeat mode other than 0 (off) the video starts again when it ends.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout {

    private final android.widget.VideoView mVideoView;
    private final VideoControls mVideoControls;
    private Uri mUri;
    private int mRepeatMode;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVideoView = new android.widget.VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(mVideoView, videoParams);
        // These controls have only a play/pause button. ExoMedia's default controls also show a
        // seek bar and time labels.
        mVideoControls = new VideoControls(context, this);
        LayoutParams controlsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controlsParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mVideoControls, controlsParams);
        mVideoView.setOnCompletionListener(mp -> {
            if (mRepeatMode != 0) {
                restart();
            } else {
                mVideoControls.updatePlaybackState(false);
            }
        });
    }

    public VideoControls getVideoControls() {
        return mVideoControls;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mVideoView.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared());
    }

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mVideoView.setVideoURI(uri);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void start() {
        mVideoView.start();
        mVideoControls.updatePlaybackState(true);
    }

    public void pause() {
        mVideoView.pause();
        mVideoControls.updatePlaybackState(false);
    }

    /** Plays from the beginning; false if there is no video. */
    public boolean restart() {
        if (mUri == null) {
            return false;
        }
        mVideoView.seekTo(0);
        start();
        return true;
    }

    public void release() {
        mVideoView.stopPlayback();
        mVideoControls.updatePlaybackState(false);
    }
}
