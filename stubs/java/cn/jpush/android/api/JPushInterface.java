package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK (not served; a push service): lets the app's calls run and does
 * nothing else. Whether init ran is kept so a test can see the SDK start.
 */
public class JPushInterface {
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        // Only records the call; the JPush SDK starts its push service here.
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setBadgeNumber(Context context, int number) {
    }
}
