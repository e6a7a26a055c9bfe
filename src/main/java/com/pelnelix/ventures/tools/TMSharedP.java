/*
 * Reads and writes single values in a named, app-private SharedPreferences file, looked up by name
 * on each call, so callers pass only the file and key. The getters fall back to "", 0 or false
 * when a key is absent; getLong uses the caller's default instead. The put methods save with
 * apply, which updates memory at once and writes to disk in the background.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name and key.
 */
public class TMSharedP {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh editor; nothing it holds is saved until the caller calls apply or commit.
     */
    public static SharedPreferences.Editor getEditor(Context context, String file) {
        return sp(context, file).edit();
    }

    public static String getString(Context context, String file, String key) {
        return sp(context, file).getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        getEditor(context, file).putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key) {
        return sp(context, file).getInt(key, 0);
    }

    public static void putInt(Context context, String file, String key, int value) {
        getEditor(context, file).putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return sp(context, file).getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        getEditor(context, file).putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return sp(context, file).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        getEditor(context, file).putBoolean(key, value).apply();
    }
}
