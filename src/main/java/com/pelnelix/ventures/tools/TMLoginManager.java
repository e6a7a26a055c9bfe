package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens when the user logs in or out.
 */
public class TMLoginManager {
    /**
     * Static and unsynchronized; a listener stays held until it unregisters.
     */
    private static final List<OnLoginListener> listeners = new ArrayList<>();

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    public static void registerLoginChangeListener(OnLoginListener listener) {
        // A listener is added once, however often it registers.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * A login has finished (user and token saved).
     */
    public static void login() {
        // Iterates a copy, so a listener may unregister itself inside onLogin without a
        // ConcurrentModificationException.
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogin();
        }
    }

    /**
     * The user has logged out.
     */
    public static void logout() {
        // A copy again, for the same reason as login().
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogout();
        }
    }
}
