/*
 * A static entry point for toasts. init builds one TMToastStrategy, registers it with the
 * application and binds TMToastStyle; every show call then configures that shared strategy and
 * passes it the text.
 */
package com.pelnelix.ventures.widget.toast;

import android.app.Application;

import com.pelnelix.ventures.widget.toast.config.TMToastStrategy;

/**
 * The app's toasts; {@link #init} comes with the SDK start, after the user's consent.
 */
public class TMToast {
    /**
     * Null until init runs, and show returns without doing anything while it is.
     */
    private static TMToastStrategy sStrategy;

    public static void init(Application application) {
        sStrategy = new TMToastStrategy();
        sStrategy.registerStrategy(application);
        sStrategy.bindStyle(new TMToastStyle());
    }

    public static void show(CharSequence text) {
        show(text, 0);
    }

    public static void show(CharSequence text, int duration) {
        // No button text, normal weight and no click listener.
        show(text, "", false, duration, null);
    }

    public static void show(CharSequence text, CharSequence buttonText, boolean bold, int duration, TMToastClickListener listener) {
        if (sStrategy == null || text == null || text.length() == 0) {
            return;
        }
        // Settings are written to the one shared strategy, so each call replaces the previous
        // call's button, weight, duration and listener.
        sStrategy.setDuration(duration)
                .setTextBold(bold)
                .setButtonText(buttonText)
                .setTMToastClickListener(listener)
                .showToast(text);
    }
}
