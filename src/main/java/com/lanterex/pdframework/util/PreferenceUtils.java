/*
 * Wraps one private SharedPreferences file, fetched by name on each call. Each getter returns
 * defValue when the key is missing. Each saver opens its own editor and commits with apply, which
 * writes to disk in the background, so reads in the same process see the new value at once.
 */
package com.lanterex.pdframework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and small values, kept in one preferences file.
 */
public class PreferenceUtils {

    public static final String PREFERENCE_NAME = "lanterex_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(String key, String defValue, Context context) {
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * Passing a null value removes the key, so a later getStringPreference returns defValue.
     */
    public static void saveStringPreference(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolPreference(String key, boolean defValue, Context context) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolPreference(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A key stored under another type, for example by saveLongPreference, makes getInt throw
     * ClassCastException instead of returning defValue.
     */
    public static int getIntPreference(String key, int defValue, Context context) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void saveIntPreference(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void saveLongPreference(String key, long value, Context context) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
