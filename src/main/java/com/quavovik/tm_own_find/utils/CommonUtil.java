/*
 * Small conversions shared by the find module: colour strings to ints, relative server paths to
 * full URLs, and dp/sp values to pixels.
 */
package com.quavovik.tm_own_find.utils;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.config.TMServerConfig;

/**
 * 公共的类
 */
public class CommonUtil {
    public static int transferColor(String colorStr) {
        int color = Color.WHITE;
        try {
            // Adds the leading '#' when missing, so "FF0000" and "#FF0000" both parse; any parse
            // failure keeps the white default.
            if (colorStr.contains("#")) {
                color = Color.parseColor(colorStr);
            } else {
                color = Color.parseColor("#" + colorStr);
            }
        } catch (Exception e) {
        }

        return color;
    }

    /**
     * 串联TMServerConfig.BASE_URL
     *
     * @param url
     * @return 给从后台获取的地址串联TMServerConfig.BASE_URL
     */
    public static String transferUrl(String url) {
        // The "http" prefix also matches https addresses; anything else is treated as a path under
        // BASE_URL.
        if (url.startsWith("http")) {
            return url;
        } else {
            return TMServerConfig.BASE_URL + url;
        }
    }

    /**
     * dp/sp转px
     *
     * @param context  上下文
     * @param dipValue dp/sp值
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

}
