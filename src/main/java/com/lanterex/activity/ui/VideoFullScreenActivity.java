/*
 * Fills the screen with a VideoView that has playback controls and starts playing the video_url
 * extra; without that extra nothing plays.
 */
package com.lanterex.activity.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelnelix.ventures.base.TMActivity;

/**
 * Plays an article's video full screen (extras video_url and video_title).
 */
public class VideoFullScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TMActivity.handleAppPlaster(this);
        VideoView video = new VideoView(this);
        setContentView(video);
        setTitle(getIntent().getStringExtra("video_title"));
        // The MediaController adds play, pause and seek controls over the video.
        video.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra("video_url");
        if (url != null) {
            video.setVideoURI(Uri.parse(url));
            video.start();
        }
    }
}
