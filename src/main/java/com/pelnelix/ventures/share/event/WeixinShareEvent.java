package com.pelnelix.ventures.share.event;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Posted on the default EventBus just before a share starts: the chosen item's code and the
 * listener that wants the outcome.
 */
public class WeixinShareEvent {
    /**
     * Null when never set.
     */
    private PlatformActionListener platformActionListener;
    /**
     * Stays 0 when never set.
     */
    private int mSelectType;

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public int getmSelectType() {
        return mSelectType;
    }

    public void setmSelectType(int mSelectType) {
        this.mSelectType = mSelectType;
    }
}
