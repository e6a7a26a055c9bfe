package com.lanterex.manager.usercenter.Utils;

import android.content.Context;

/**
 * The user centre's own flags, kept in a preferences file of their own.
 */
public class PreferenceUtils {

    /**
     * Renaming this starts an empty file, and flags saved under the old name are no longer read.
     */
    public static final String PREFERENCE_NAME = "lanterex_usercenter";

    public static boolean getBoolPreference(String key, boolean defValue, Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void saveBoolPreference(String key, boolean value, Context context) {
        // apply writes in the background, but a read right after already sees the new value.
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
