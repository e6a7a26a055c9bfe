/*
 * Reads and writes the app's saved state through TMSharedP, mostly in the "tm_sp" file. The user
 * and base config are stored as Gson JSON text and parsed back on each read. Colour getters fall
 * back to the app's colour resources when nothing was saved. The consent flag and the share logo
 * live in files of their own, named after their keys.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

/**
 * What the app keeps between runs (file "tm_sp"): consent, user and token, base config, switches,
 * theme and settings.
 */
public class TMSharedPUtil {
    /**
     * The preferences file that holds every key here except "open_times" and "local_logo".
     */
    private static final String SP = "tm_sp";

    /**
     * The consent that UserProtocolFragment records on agree ("open_times").
     */
    public static boolean getTMAgreeAgreement(Context context) {
        // Stored in its own "open_times" file; any nonzero count counts as agreed, zero as not.
        return TMSharedP.getInt(context, "open_times", "open_times") != 0;
    }

    public static String getTMToken(Context context) {
        return TMSharedP.getString(context, SP, "tm_token");
    }

    public static void saveTMToken(Context context, String token) {
        TMSharedP.putString(context, SP, "tm_token", token);
    }

    public static TMUser getTMUser(Context context) {
        String json = TMSharedP.getString(context, SP, "tm_user");
        // An empty or missing value gives null, meaning nobody is signed in; stored text that
        // isn't valid JSON makes Gson throw.
        return TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, TMUser.class);
    }

    public static void saveTMUser(Context context, TMUser user) {
        // The whole user, token included, is saved as one JSON string.
        TMSharedP.putString(context, SP, "tm_user", GsonUtil.gson.toJson(user));
    }

    public static void clearTMUser(Context context) {
        // Removes the user and the separate token in one edit, so neither outlives the other.
        TMSharedP.getEditor(context, SP).remove("tm_user").remove("tm_token").apply();
    }

    public static String getTMBaseConfigString(Context context) {
        return TMSharedP.getString(context, SP, "tm_base_config");
    }

    public static TMBaseConfig getTMBaseConfig(Context context) {
        String json = getTMBaseConfigString(context);
        // Parsed on every call; the raw string is also offered on its own for readers of fields
        // this class doesn't have.
        return TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, TMBaseConfig.class);
    }

    /**
     * The JSON is stored as given, unchecked, so a bad value only shows when it is read.
     */
    public static void saveTMBaseConfig(Context context, String json) {
        TMSharedP.putString(context, SP, "tm_base_config", json);
    }

    /**
     * The start config: the module pages the home screen shows.
     */
    public static String getTMStartConfig(Context context) {
        return TMSharedP.getString(context, SP, "tm_start_config");
    }

    public static void saveTMStartConfig(Context context, String json) {
        TMSharedP.putString(context, SP, "tm_start_config", json);
    }

    public static void saveTMUserCenterConfig(Context context, String json) {
        TMSharedP.putString(context, SP, "tm_user_center_config", json);
    }

    public static void saveShareReportSwitch(Context context, int open) {
        TMSharedP.putInt(context, SP, "share_report_switch", open);
    }

    public static int getShareReportSwitch(Context context) {
        return TMSharedP.getInt(context, SP, "share_report_switch");
    }

    /**
     * The logo that link shares fall back to, kept where they read it ("local_logo").
     */
    public static void saveAppLogo(Context context, int resId) {
        TMSharedP.putString(context, "local_logo", "local_logo", "android.resource://" + context.getPackageName() + "/" + resId);
    }

    /**
     * The theme colour the start config saved, else the app's own.
     */
    public static String getTMThemeColor(Context context) {
        // Returns text such as "#RRGGBB", either saved or built from the default colour resource.
        return saved(context, "tm_theme_color", R.color.default_theme_color);
    }

    public static String getTMNightThemeColor(Context context) {
        return saved(context, "tm_night_theme_color", R.color.default_night_theme_color);
    }

    private static String saved(Context context, String key, int defaultColor) {
        String color = TMSharedP.getString(context, SP, key);
        // The mask drops the alpha byte and %06X pads to six hex digits; for example 0xFF3366CC
        // becomes "#3366CC" and 0xFF0000FF becomes "#0000FF".
        return TextUtils.isEmpty(color) ? String.format("#%06X", 0xFFFFFF & context.getResources().getColor(defaultColor)) : color;
    }

    /**
     * The title bar's background picture, if one was saved.
     */
    public static Bitmap getTMTitleBarColor(Context context) {
        String path = TMSharedP.getString(context, SP, "tm_title_bar_bitmap");
        // The path of a saved picture is decoded on every call; an empty path gives null.
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    public static String getTMTitleBarUrl(Context context) {
        return TMSharedP.getString(context, SP, "tm_title_bar_url");
    }

    public static String getTMTitleBarRgbColor(Context context) {
        return TMSharedP.getString(context, SP, "tm_title_bar_rgb_color");
    }

    public static String getTMTitleTextColor(Context context) {
        return saved(context, "tm_title_text_color", R.color.default_title_bar_text_color);
    }

    public static String getTMStatusBarTextColor(Context context) {
        return TMSharedP.getString(context, SP, "tm_status_bar_text_color");
    }

    public static boolean getTMNight(Context context) {
        // The night-mode switch; getTMNightThemeColor gives the colour used with it.
        return TMSharedP.getBoolean(context, SP, "tm_night");
    }

    public static int getTMFontSize(Context context) {
        return TMSharedP.getInt(context, SP, "tm_font_size");
    }

    public static boolean getTMPush(Context context) {
        return TMSharedP.getBoolean(context, SP, "tm_push");
    }

    public static void saveTMPush(Context context, boolean on) {
        TMSharedP.putBoolean(context, SP, "tm_push", on);
    }

    public static boolean getTMOnlyWiFiLoad(Context context) {
        return TMSharedP.getBoolean(context, SP, "tm_only_wifi_load");
    }

    public static void saveTMOnlyWiFiLoad(Context context, boolean on) {
        TMSharedP.putBoolean(context, SP, "tm_only_wifi_load", on);
    }

    public static boolean getTMListVideoAutoPlay(Context context) {
        return TMSharedP.getBoolean(context, SP, "tm_list_video_auto_play");
    }

    public static void saveTMListVideoAutoPlay(Context context, boolean on) {
        TMSharedP.putBoolean(context, SP, "tm_list_video_auto_play", on);
    }
}
