package com.pelnelix.ventures.activity.popup.utils;

import android.net.Uri;

/**
 * Query parameters of page addresses.
 */
public class UrlUtil {

    /**
     * The value of the query parameter of that name, or null.
     */
    public static String getValueByName(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
