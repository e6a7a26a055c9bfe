package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.view.PcUserCollectionWebActivity;

/**
 * Addresses the server gives: full URLs or paths on the server.
 */
public class UrlUtil {
    /**
     * A full URL as it is; a path on the server after the base URL; empty for none.
     */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // "a/b" and "/a/b" both become BASE_URL + "/a/b".
        return TMServerConfig.BASE_URL + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * Opens a web page outside the app's screens, with the title given.
     */
    public static void goOuterChain(Context context, String url, String title) {
        Intent intent = new Intent(context, PcUserCollectionWebActivity.class);
        // A null or empty url reaches the web screen as "".
        intent.putExtra("paramStr", formatUrl(url));
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Whether a page path is served by the server (a path from its root) rather than built into
     * the app's assets.
     */
    public static boolean isNewJS(String path) {
        // A null or empty path gives false.
        return !TextUtils.isEmpty(path) && path.startsWith("/");
    }
}
