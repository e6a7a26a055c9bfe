package com.lanterex.manager;

/**
 * The media playing on screen; stopVideo ends the list's video when the screen or list changes.
 */
public class MediaProgressManager {

    private static MediaProgressManager instance;

    public static synchronized MediaProgressManager getInstance() {
        if (instance == null) {
            instance = new MediaProgressManager();
        }
        return instance;
    }

    /**
     * Holds no state of its own; stops the one list video VideoViewManager keeps.
     */
    public void stopVideo() {
        VideoViewManager.getInstance().stop();
    }
}
