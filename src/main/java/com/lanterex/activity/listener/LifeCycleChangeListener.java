package com.lanterex.activity.listener;

/**
 * A view that follows the life cycle of the screen or fragment holding it: the holder calls
 * onResume and onPause from its own.
 */
public interface LifeCycleChangeListener {

    /**
     * The holder calls this each time it comes back to the front, not only the first time.
     */
    void onResume();

    void onPause();
}
