package com.lanterex.pdframework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Network state, dates, refresh intervals, version and keyboard helpers.
 */
public class CommonUtils {

    /**
     * Suffix of the webp copy an image server gives for an image; the url without it is the
     * original picture.
     */
    private static final String WEBP_SUFFIX = "__.webp";

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network.
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is known but not connected counts as none.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Rewrites a date from one pattern to another; a date that does not fit fromFormat comes back
     * unchanged.
     */
    public static String getFormatDate(String date, String fromFormat, String toFormat) {
        // null and blank input come back unchanged.
        if (CheckUtils.isEmptyStr(date)) {
            return date;
        }
        try {
            // parse reads from the start and ignores trailing text, and it is lenient, so
            // out-of-range fields roll over.
            Date d = new SimpleDateFormat(fromFormat, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toFormat, Locale.CHINA).format(d);
        } catch (ParseException e) {
            // Only ParseException is caught; an invalid pattern throws to the caller.
            return date;
        }
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Whether more time than the interval named by key ("ten_second", "ten_minute",
     * "six_hour", ...) has passed since lastTime. An unknown key counts as no interval.
     */
    public static boolean isTimeOut(long lastTime, String key) {
        // The comparison is strict. For "ten_minute", 600000 ms past lastTime is not yet a
        // timeout; 600001 ms is. An unknown key times out for any past lastTime.
        return System.currentTimeMillis() - lastTime > getInterval(key);
    }

    /**
     * The refresh intervals in ms by the keys of ActionConstants (TEN_SECOND = "ten_second", ...).
     */
    private static final Map<String, Long> INTERVALS = new HashMap<>();

    static {
        // Keys must match exactly. A misspelt key silently gives an interval of 0.
        INTERVALS.put("ten_second", 10 * 1000L);
        INTERVALS.put("five_minute", 5 * 60 * 1000L);
        INTERVALS.put("ten_minute", 10 * 60 * 1000L);
        INTERVALS.put("half_hour", 30 * 60 * 1000L);
        INTERVALS.put("one_hour", 60 * 60 * 1000L);
        INTERVALS.put("two_hour", 2 * 60 * 60 * 1000L);
        INTERVALS.put("six_hour", 6 * 60 * 60 * 1000L);
        INTERVALS.put("twelve_hour", 12 * 60 * 60 * 1000L);
        // The final L makes the product long: 432000 × 1000L = 432,000,000 ms.
        INTERVALS.put("five_day", 5 * 24 * 60 * 60 * 1000L);
    }

    private static long getInterval(String key) {
        Long interval = INTERVALS.get(key);
        return interval == null ? 0 : interval;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // If the package isn't found, the version code is 0 and the name is "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The url of the original picture for the webp copy an image server names "...__.webp";
     * any other url is returned as it is.
     */
    public static String convertImageUrl(String url) {
        if (url != null && url.endsWith(WEBP_SUFFIX)) {
            // For example, "a.jpg__.webp" becomes "a.jpg". null passes through unchanged.
            return url.substring(0, url.length() - WEBP_SUFFIX.length());
        }
        return url;
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view gives the window's token.
            view = activity.getWindow().getDecorView();
        }
        hideKeyBoard2(view, activity);
    }

    public static void hideKeyBoard2(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(EditText editText, Context context) {
        // Focus first, because showSoftInput acts only on the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isLand(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isUpJELLY_BEAN() {
        // JELLY_BEAN is API level 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
