package com.pelnelix.ventures.share.event;

/**
 * Asks the first-level host to hide (or show again) its tab bar.
 */
public class TablayoutEvent {
    /**
     * False by default, so an event posted without setHide shows the bar.
     */
    private boolean hide;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
