package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the installed app.
 */
public class AndroidUtil {
    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel gives a CharSequence; String.valueOf turns it into a plain String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
