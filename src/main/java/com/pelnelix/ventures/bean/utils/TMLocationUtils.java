package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.os.HandlerThread;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.pelnelix.ventures.bean.TMLocationInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One location fix with its address, through the AMap location client.
 */
public class TMLocationUtils {
    /**
     * The answer when the client gives none in time (AMap's code for a failed request).
     */
    public static final int ERROR_TIMEOUT = 4;
    private static final long TIMEOUT_MS = 10_000;

    /**
     * Blocks until the fix or its error arrives, so call it off the UI thread. On success errorCode
     * is 0 and the location is the AMapLocation.
     */
    public static TMLocationInfo getLocation(Context context) {
        TMLocationInfo info = new TMLocationInfo();
        AtomicReference<AMapLocation> result = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        AMapLocationClient client = null;
        // the answer comes on a looper of its own, so the caller's thread may wait for it
        HandlerThread thread = new HandlerThread("TMLocation");
        thread.start();
        try {
            client = new AMapLocationClient(thread.getLooper(), context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            option.setHttpTimeOut(TIMEOUT_MS - 2_000);
            client.setLocationOption(option);
            client.setLocationListener(location -> {
                result.set(location);
                latch.countDown();
            });
            client.startLocation();
            latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // no client, or interrupted: no fix
        } finally {
            if (client != null) {
                client.stopLocation();
                client.onDestroy();
            }
            thread.quitSafely();
        }
        AMapLocation location = result.get();
        if (location == null) {
            info.setErrorCode(ERROR_TIMEOUT);
            return info;
        }
        info.setErrorCode(location.getErrorCode());
        if (location.getErrorCode() == 0) {
            info.setLocation(location);
            info.setCityCode(location.getCityCode());
            info.getAddressComponent().setProvince(location.getProvince());
            info.getAddressComponent().setCity(location.getCity());
            info.getAddressComponent().setDistrict(location.getDistrict());
        }
        return info;
    }
}
