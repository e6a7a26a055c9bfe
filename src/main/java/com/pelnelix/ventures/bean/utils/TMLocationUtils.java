/*
 * Finds the device's position with the platform LocationManager and names the place with the
 * Geocoder. It first takes the newest last-known fix of the enabled providers. Only when none
 * exists does it wait for one fresh fix from the first provider. The fix is then wrapped in an
 * AMapLocation with province, city, district and address, and the same names are copied into the
 * info's address component.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.pelnelix.ventures.bean.TMLocationInfo;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Finds where the device is. Blocks (up to 10 s for a fresh fix), so call it off the main thread.
 */
public class TMLocationUtils {
    /**
     * Longest wait for a fresh fix; after it, getLocation reports a failed lookup.
     */
    private static final long FIX_TIMEOUT_SECONDS = 10;

    /**
     * The newest known fix of the enabled providers, else a fresh one, with the place's names from
     * the geocoder. Never null: without a fix the error code says why.
     */
    public static TMLocationInfo getLocation(Context context) {
        TMLocationInfo info = new TMLocationInfo();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers; with none enabled the list is empty and no fresh fix is
            // tried.
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location known = manager.getLastKnownLocation(provider);
                // The newest fix wins by timestamp: a GPS fix at 10:00 loses to a network fix at
                // 10:05, whatever their accuracy.
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
            if (best == null && !providers.isEmpty()) {
                best = freshFix(manager, providers.get(0));
            }
        } catch (SecurityException e) {
            // Missing location permission ends the lookup at once, with no geocoding.
            info.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return info;
        }
        if (best == null) {
            info.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return info;
        }
        AMapLocation fix = new AMapLocation(best);
        Address address = null;
        try {
            // Locale.CHINA asks for names in Chinese; devices without a geocoder go on with empty
            // names.
            List<Address> addresses = Geocoder.isPresent()
                    ? new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1) : null;
            address = addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (Exception e) {
            // no names for the place; the fix stands
        }
        String province = address == null ? "" : text(address.getAdminArea());
        // When the city-level locality is empty, the next region up stands in; for example a
        // locality of "" with a sub-admin area "X" gives city "X".
        String city = address == null ? "" : text(TextUtils.isEmpty(address.getLocality()) ? address.getSubAdminArea() : address.getLocality());
        String district = address == null ? "" : text(address.getSubLocality());
        info.getAddressComponent().setProvince(province);
        info.getAddressComponent().setCity(city);
        info.getAddressComponent().setDistrict(district);
        // No city code is derived here; the empty string keeps it from being null.
        info.setCityCode("");
        fix.setProvince(province);
        fix.setCity(city);
        fix.setDistrict(district);
        fix.setAddress(address == null ? "" : text(address.getAddressLine(0)));
        info.setLocation(fix);
        return info;
    }

    /**
     * Waits up to FIX_TIMEOUT_SECONDS for one update on a private HandlerThread, so the listener
     * can fire while the calling thread blocks on the latch. Returns null on timeout.
     */
    private static Location freshFix(LocationManager manager, String provider) {
        final Location[] fix = new Location[1];
        final CountDownLatch done = new CountDownLatch(1);
        HandlerThread thread = new HandlerThread("tm-location");
        thread.start();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                fix[0] = location;
                done.countDown();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // The update is delivered on the helper thread's looper; delivering on the caller's
            // looper would deadlock, since the caller is blocked on the latch.
            manager.requestSingleUpdate(provider, listener, thread.getLooper());
            done.await(FIX_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the fix is then null
            // unless it already arrived.
            Thread.currentThread().interrupt();
        } finally {
            // Runs in every case, so a late update can't reach the listener and the helper thread
            // does not outlive the call.
            manager.removeUpdates(listener);
            thread.quit();
        }
        return fix[0];
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
