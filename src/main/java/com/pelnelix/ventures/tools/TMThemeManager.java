/*
 * Keeps one app-wide day or night mode, starting at DAY, and calls each registered listener when
 * it changes. While NIGHT is set, getCurrentThemeRes swaps a resource id for its night twin.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Day or night mode; registered screens hear when it changes.
 */
public class TMThemeManager {
    public enum ThemeMode {DAY, NIGHT}

    private static ThemeMode themeMode = ThemeMode.DAY;
    private static final List<OnThemeChangeListener> listeners = new ArrayList<>();

    public interface OnThemeChangeListener {
        void onThemeChanged();
    }

    public static void registerThemeChangeListener(OnThemeChangeListener listener) {
        // Registering twice adds nothing, so a listener hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterThemeChangeListener(OnThemeChangeListener listener) {
        listeners.remove(listener);
    }

    public static ThemeMode getThemeMode() {
        return themeMode;
    }

    public static void setThemeMode(ThemeMode mode) {
        // Setting the current mode again notifies no one.
        if (themeMode != mode) {
            themeMode = mode;
            // Looping over a copy lets a listener unregister itself during the callback.
            for (OnThemeChangeListener listener : new ArrayList<>(listeners)) {
                listener.onThemeChanged();
            }
        }
    }

    /**
     * The night variant of a resource ("name_night") in night mode, where there is one.
     */
    public static int getCurrentThemeRes(Context context, int resId) {
        if (themeMode == ThemeMode.NIGHT) {
            // Example: in night mode R.drawable.bg looks up drawable bg_night in the app package;
            // 0 means no such resource exists, and resId is returned.
            int night = context.getResources().getIdentifier(context.getResources().getResourceEntryName(resId) + "_night",
                    context.getResources().getResourceTypeName(resId), context.getPackageName());
            if (night != 0) {
                return night;
            }
        }
        return resId;
    }
}
