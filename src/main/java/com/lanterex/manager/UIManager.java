package com.lanterex.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screens that follow a change of the look (day or night) while they are open: each registers
 * on creation and unregisters when it goes, and hears notifyUIChange.
 */
public class UIManager {

    private static UIManager instance;

    /**
     * Keyed by activity: registering again replaces the listener and keeps its place. Activities
     * are held until unregistered. Insertion order is notify order.
     */
    private final Map<Activity, OnUIChangeListener> listeners = new LinkedHashMap<>();

    public static synchronized UIManager getInstance() {
        if (instance == null) {
            instance = new UIManager();
        }
        return instance;
    }

    public synchronized void registerUI(Activity activity, OnUIChangeListener listener) {
        listeners.put(activity, listener);
    }

    public synchronized void unregisterUI(Activity activity) {
        listeners.remove(activity);
    }

    /**
     * Tells every registered screen that the look changed (call it on the main thread).
     */
    public void notifyUIChange() {
        List<OnUIChangeListener> current;
        synchronized (this) {
            // A copy made under the lock, so listeners can register or unregister while being
            // told, and callbacks run outside the lock.
            current = new ArrayList<>(listeners.values());
        }
        for (OnUIChangeListener listener : current) {
            // A null listener may be registered and is skipped.
            if (listener != null) {
                listener.onUIChange();
            }
        }
    }

    public interface OnUIChangeListener {
        void onUIChange();
    }
}
