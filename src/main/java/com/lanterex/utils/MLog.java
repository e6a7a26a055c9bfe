/*
 * Writes the app's debug output to the Android log under one fixed tag. Plain messages go out at
 * info or debug level, whole maps and lists go out at info level one entry per line, and
 * throwables go out at error level with their stack. Every method is static and keeps no state.
 */
package com.lanterex.utils;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * The app's log: i for information, s for traces, and whole maps and lists.
 */
public class MLog {

    private static final String TAG = "MLog";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null", so nothing null reaches the
        // log call.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void s(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void map(String title, Map<?, ?> map) {
        if (map == null) {
            Log.i(TAG, title + " null");
            return;
        }
        // The title also goes through String.valueOf, so a null title prints as "null" and the
        // entries still follow.
        StringBuilder sb = new StringBuilder(String.valueOf(title));
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            sb.append("\n  ").append(entry.getKey()).append('=').append(entry.getValue());
        }
        Log.i(TAG, sb.toString());
    }

    public static void list(String title, List<?> list) {
        if (list == null) {
            Log.i(TAG, title + " null");
            return;
        }
        // For title "items" and the list [a, b], the log reads "items size=2" and then the lines
        // "[0] a" and "[1] b", each indented by two spaces.
        StringBuilder sb = new StringBuilder(String.valueOf(title)).append(" size=").append(list.size());
        for (int i = 0; i < list.size(); i++) {
            sb.append("\n  [").append(i).append("] ").append(list.get(i));
        }
        Log.i(TAG, sb.toString());
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
