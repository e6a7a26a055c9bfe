package com.lanterex.utils;

import android.location.LocationListener;
import android.location.LocationManager;

/**
 * The app's listener for location updates.
 */
public class Locate {

    /**
     * Both fields are static, so one registration is shared by the whole app.
     */
    private static LocationManager locationManager;
    private static LocationListener listener;

    /**
     * Stops the location updates, if any listener is registered.
     */
    public static synchronized void stopListener() {
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
        // Both are cleared either way, so a second call finds nothing to remove and does nothing.
        locationManager = null;
        listener = null;
    }
}
