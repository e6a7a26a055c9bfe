package com.lanterex.pdframework.util;

import android.content.Context;

/**
 * Values kept in a preferences file of their own, apart from PreferenceUtils' file, so that
 * clearing the app's settings leaves them.
 */
public class PreferenceNoClearUtils {

    /**
     * Must differ from PreferenceUtils.PREFERENCE_NAME, or these values would be cleared along
     * with the settings.
     */
    public static final String PREFERENCE_NAME = "lanterex_preference_no_clear";

    public static void saveBoolPreference(String key, boolean value, Context context) {
        // apply() writes to disk in the background.
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(key, value).apply();
    }
}
