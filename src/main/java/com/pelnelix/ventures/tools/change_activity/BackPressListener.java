package com.pelnelix.ventures.tools.change_activity;

/**
 * A page that may use the host's back key: true when it did.
 */
public interface BackPressListener {
    /**
     * False leaves the back key to the host.
     */
    boolean onBackPress();
}
