/*
 * Reads the density and pixel sizes from the context's display metrics on every call; nothing is
 * cached.
 */
package com.lanterex.pdframework.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion of the device.
 */
public class DeviceParameter {

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 px rather than 4.
        return (int) (dip * density + 0.5f);
    }

    public static int getIntScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
