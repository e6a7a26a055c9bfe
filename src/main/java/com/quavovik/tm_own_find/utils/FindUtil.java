package com.quavovik.tm_own_find.utils;

import android.content.Context;

/**
 * Sizes the discover pages lay out with.
 */
public class FindUtil {

    /**
     * The status bar's height in pixels, 0 when the system names none.
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system defines no such dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 rounds positive values, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
