/*
 * Static lookups against the given context: display metrics, the secure ANDROID_ID setting and the
 * app's versionName.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Facts about the device.
 */
public class TMAndroid {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The app's versionName, empty when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for the basic package info only, which includes versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName maps to "", like the not-found case, so callers never get null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
