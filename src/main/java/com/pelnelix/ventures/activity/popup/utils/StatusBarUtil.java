/*
 * Status bar helpers: one passes straight on to TMStatusBarUtil, and the other reads the
 * platform's status bar height dimension.
 */
package com.pelnelix.ventures.activity.popup.utils;

import android.app.Activity;
import android.content.Context;

import com.pelnelix.ventures.tools.TMStatusBarUtil;

/**
 * Status bar helpers of the popup pages.
 */
public class StatusBarUtil {

    public static void translucentStatusBar(Activity activity, boolean darkFont) {
        TMStatusBarUtil.translucentStatusBar(activity, darkFont);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such resource, and then the height is
        // reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
