/*
 * Shows short toasts from either text or a string resource; showNoWeb goes through the resource
 * overload.
 */
package com.lanterex.pdframework.util;

import android.content.Context;
import android.widget.Toast;

import com.lanterex.activity.R;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must name a string resource, or the lookup throws Resources.NotFoundException.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells that there is no network.
     */
    public static void showNoWeb(Context context) {
        show(context, R.string.lanterex_base_no_web);
    }
}
