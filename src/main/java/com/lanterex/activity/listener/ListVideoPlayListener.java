package com.lanterex.activity.listener;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.dd.music.audio.DDAudioManager;
import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.manager.VideoViewManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The play button of a video row: plays the item's video in the row itself (in container, over
 * which the poster and the play button are hidden while it plays). Only one video plays in a
 * list: VideoViewManager stops the one before. When the video ends the row shows its poster
 * again.
 */
public class ListVideoPlayListener implements View.OnClickListener {

    private final Context context;
    private final LinearLayout container;
    private final ImageView play;
    private final ImageView pic;
    private final GroupData data;
    private final int position;
    private final OnPreClickListener onPreClickListener;

    public ListVideoPlayListener(Context context, LinearLayout container, ImageView play, ImageView pic,
                                 GroupData data, int position, OnPreClickListener onPreClickListener) {
        this.context = context;
        this.container = container;
        this.play = play;
        this.pic = pic;
        this.data = data;
        this.position = position;
        this.onPreClickListener = onPreClickListener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The pre-click hook runs even when the checks below then refuse to play.
        if (onPreClickListener != null) {
            onPreClickListener.onPreClick(v);
        }
        // With no network there is only a toast, and the row keeps its poster and play button.
        if (!CommonUtils.isNetworkConnected(App.getInstance())) {
            ToastUtils.showNoWeb(App.getInstance());
            return;
        }
        if (data == null || CheckUtils.isEmptyStr(data.getVideo_link_1())) {
            ToastUtils.show(App.getInstance(), "视频地址无效");
            return;
        }
        // the news audio and a list video don't play at once
        if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
            DDAudioManager.getInstance(App.getInstance()).pause();
        }
        final VideoView videoView = new VideoView(context);
        VideoViewManager.getInstance().create(data, position, videoView);
        // Whatever the container holds, such as an earlier VideoView of this row, is removed
        // first, so a second tap replaces the player instead of adding another.
        container.removeAllViews();
        container.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pic.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The manager is stopped only while isCreate(data) holds for this row's data.
                // Either way, this row gets its poster and play button back.
                if (VideoViewManager.getInstance().isCreate(data)) {
                    VideoViewManager.getInstance().stop();
                }
                pic.setVisibility(View.VISIBLE);
                play.setVisibility(View.VISIBLE);
            }
        });
        // The uri is set only after the completion listener and the views are in place. VideoView
        // starts playing once the stream is prepared.
        videoView.setVideoURI(Uri.parse(data.getVideo_link_1()));
        videoView.start();
    }
}
