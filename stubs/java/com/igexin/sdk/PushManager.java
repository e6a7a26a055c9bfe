// Stand-in for the Getui push SDK (not served): there is no push service, so nothing registers,
// no tag or alias is sent and no client id is given.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty: unlike Getui, no push service starts.
     */
    public void initialize(Context context) {
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    /** Always -1: the tags are not sent. */
    public int setTag(Context context, Tag[] tags) {
        return -1;
    }

    /** Always false: the alias is not bound. */
    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    /** Null: this device never registered. */
    public String getClientid(Context context) {
        return null;
    }
}
