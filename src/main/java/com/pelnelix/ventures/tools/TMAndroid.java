package com.pelnelix.ventures.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Facts about the device.
 */
public class TMAndroid {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
