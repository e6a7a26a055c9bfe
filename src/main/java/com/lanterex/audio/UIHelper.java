package com.lanterex.audio;

/**
 * A view of the audio player that brings itself up to date when its screen comes back.
 */
public interface UIHelper {

    /**
     * Called when the view's screen comes back, to bring it up to date with the player.
     */
    void onResume();
}
