package com.lanterex.manager;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.lanterex.entry.GroupData;

/**
 * The one video playing inside a news list: which item and row it is, and stopping it.
 */
public class VideoViewManager {

    private static VideoViewManager instance;

    /**
     * The list row of the playing video; -1 when none plays.
     */
    public int currentIndex = -1;

    private String currentId;
    private VideoView videoView;

    public static synchronized VideoViewManager getInstance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    /**
     * A video of item data starts in row index, in videoView; the one playing before is stopped.
     */
    public void create(GroupData data, int index, VideoView videoView) {
        // Stops first, even when the same VideoView is passed again, which stops it and takes it
        // off its row.
        stop();
        this.currentId = data == null ? null : data.getId();
        this.currentIndex = index;
        this.videoView = videoView;
    }

    /**
     * Whether the playing video is data's.
     */
    public boolean isCreate(GroupData data) {
        // Matched by item id; an item with a null id never matches.
        return videoView != null && data != null && data.getId() != null && data.getId().equals(currentId);
    }

    /**
     * Stops the playing video and takes it off its row.
     */
    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
            // Taking the view off its row leaves it free to be placed in another row.
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
        }
        // Reset even when nothing was playing.
        videoView = null;
        currentId = null;
        currentIndex = -1;
    }
}
