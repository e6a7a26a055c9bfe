/*
 * Reads and writes app settings as preference values through PreferenceUtils, and each getter
 * supplies its own default when nothing has been saved. Some setters also copy the value into
 * static fields on App. getSettingInfoList and saveUserInfo convert five settings to and from a
 * list of strings in a fixed order: push, night mode 2, Wi-Fi image, font size, audio play.
 * Booleans are stored in that list as "1" or "0".
 */
package com.lanterex.manager;

import android.content.Context;

import com.lanterex.base.App;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存和获取应用程序的一些设置信息，比如：字体大小、夜间模式、是否Wifi下载大图
 * 
 */
public class SettingManager {

    /**
     * This holds the same string as PushSettingManager.PUSH_ENABLE, so both refer to one stored
     * value.
     */
    public static final String KEY_PUSH_ENABLE = "push_enable";
    public static final String KEY_LOCAL_MODE = "local_mode";
    public static final String KEY_AUTO_DOWNLOAD_NEWS = "key_auto_download_news"; // 自动下载新闻设置项的KEY
    public static final String KEY_DOWNLOAD_NEWS_COUNT = "key_download_news_count"; // 自动下载新闻数量设置项的KEY

    // 夜间模式设置项的KEY
    public static final String KEY_NIGHT_MODE = "night_mode";
    // 夜间模式设置项的KEY
    public static final String KEY_NIGHT_MODE2 = "night_mode2";
    public static final String WIFIDLIMAGE = "wifidlimage";
    public static final String KEY_AUDIOPLAY_STATUS = "audio_play_status";
    public static final String AUTOADDMORE = "autoaddmore";
    public static final String FONTSIZE = "fontsize";

    /**
     * These are the named download counts, but setDownloadNewsCount stores any integer without
     * checking it against them.
     */
    public static final int NEWS_COUNT_LESS = 20;
    public static final int NEWS_COUNT_MID = 50;
    public static final int NEWS_COUNT_MORE = 100;

    /**
     * 返回当前的推送开关设置。即根据上次保存的开关设置值，返回true（开）false（关）
     * 
     * @return true 开 false 关
     * 
     */
    public static boolean getPushEnabled(Context context) {
        // 默认打开推送开关
        return PreferenceUtils.getBoolPreference(KEY_PUSH_ENABLE, true,context);
    }

    /**
     * This only stores the flag. Turning the push SDK on or off is done separately through
     * PushSettingManager.
     */
    public static void setPushEnabled(boolean value,Context context) {
    	PreferenceUtils.saveBoolPreference(KEY_PUSH_ENABLE, value,context);
    }

    /**
     * 当前的离线模式开关设置。即根据上次保存的开关设置值，返回true（开）false（关）
     * 
     * @return true 开 false 关
     * 
     */
    public static boolean getLocalMode(Context context) {
        // 默认的离线模式开关
       
        return PreferenceUtils.getBoolPreference(KEY_LOCAL_MODE, false,context);
    }

    public static void setLocalMode(boolean value,Context context) {
    	PreferenceUtils.saveBoolPreference(KEY_LOCAL_MODE, value,context);
    }

    /**
     * 获取当前夜间模式的选项值
     * 
     * @return true 打开 false 关闭
     * 
     */
    public static boolean getNightMode2(Context context) {
        // This reads KEY_NIGHT_MODE2, a value stored separately from KEY_NIGHT_MODE.
        return PreferenceUtils.getBoolPreference(KEY_NIGHT_MODE2, false,context);
    }

    /**
     * 保存当前夜间模式的选项值
     * 
     * @param isNightMode2 true 打开 false 关闭
     * 
     */
    public static void setNightMode2(boolean isNightMode2,Context context) {
        PreferenceUtils.saveBoolPreference(KEY_NIGHT_MODE2, isNightMode2,context);
    }

    /**
     * 保存自动下载新闻选项的值
     * 
     * @param isDownLoad
     *            true 打开 false 关闭
     * 
     */
    public static void setAutoDownloadNews(boolean isDownLoad,Context context) {
        PreferenceUtils.saveBoolPreference(KEY_AUTO_DOWNLOAD_NEWS, isDownLoad,context);
    }

    /**
     * 获取当前是否自动下载新闻的值
     * 
     * @return true 打开 false关闭
     * 
     */
    public static boolean getAutoDownloadNews(Context context) {
        // When nothing is saved, auto-download counts as on.
        return PreferenceUtils.getBoolPreference(KEY_AUTO_DOWNLOAD_NEWS, true,context);
    }

    /**
     * 设置自动下载新闻的数量
     * 
     * @param count 下载新闻的数量
     * 
     */
    public static void setDownloadNewsCount(int count) {
        // Uses the App instance instead of a passed context, so no caller context is needed.
        PreferenceUtils.saveIntPreference(KEY_DOWNLOAD_NEWS_COUNT, count,App.getInstance());
    }

    /**
     * 获取当前设置下载新闻的数量
     * 
     * @return 下载新闻的数量
     * 
     */
    public static int getDownloadNesCount(Context context) {
        // When nothing is saved, the count is NEWS_COUNT_LESS, which is 20.
        return PreferenceUtils.getIntPreference(KEY_DOWNLOAD_NEWS_COUNT, NEWS_COUNT_LESS,context);
    }

    /**
     * 取字体大小
     * 
     * @return 1 大，2 中，3 小
     */
    public static int getFontSize(Context context) {
        // 默认字体大小为小
        return PreferenceUtils.getIntPreference(FONTSIZE, 3,context);
    }

    public static void setFontSize(int value) {
    	// The value is not range-checked. Values outside 1–3 are stored as they are, and
    	// getFontText returns "" for them.
    	PreferenceUtils.saveIntPreference(FONTSIZE, value,App.getInstance());
    }

    /**
     * 把字号换成成字符，显示相应的提示
     * 
     * @param fSize
     * @return java.lang.String
     */
    public static String getFontText(int fSize) {
        String fontSize = "";
        // Any size other than 1, 2 or 3 keeps the empty string. For example, 4 returns "".
        switch (fSize) {
            case 1:
                fontSize = "大";
                break;
            case 2:
                fontSize = "中";
                break;
            case 3:
                fontSize = "小";
                break;
        }

        return fontSize;
    }

    public static void setWifiDownloadImage(boolean value,Context context) {
    	
        PreferenceUtils.saveBoolPreference(WIFIDLIMAGE, value,context);
        // Both App flags take the same value, so list and detail images follow this one setting.
        App.isOnlyWifiForList = value;
        App.isOnlyWifiForDetail = value;

    }

    public static boolean getWifiDownloadImage(Context context) {
        // This reads only the preference and does not touch the App flags.
        return PreferenceUtils.getBoolPreference(WIFIDLIMAGE, false,context);
    }

    public static boolean getAudioPlayStatus(Context context) {
        return PreferenceUtils.getBoolPreference(KEY_AUDIOPLAY_STATUS, true,context);
    }

    public static void setAudioPlayStatus(boolean value,Context context) {
        PreferenceUtils.saveBoolPreference(KEY_AUDIOPLAY_STATUS, value,context);
        // The value is copied into App.isContinousPlay so readers can see it without going through
        // preferences.
        App.isContinousPlay = value;
    }

    public static void setAutoAddMore(boolean isOnlyWifi,Context context) {
        PreferenceUtils.saveBoolPreference(AUTOADDMORE, isOnlyWifi,context);
    }

    public static boolean getAutoAddMore(Context context) {
        // When nothing is saved, this defaults to true.
        return PreferenceUtils.getBoolPreference(AUTOADDMORE, true,context);
    }

    /**
     * 获取App的通用设置信息
     * 
     * @return
     * 
     */
    public static List<String> getSettingInfoList(Context context) {
        List<String> userInfo = new ArrayList<String>();
        boolean isPush = getPushEnabled(context); // 是否打开推送提醒消息
        boolean nightMode = getNightMode2(context);// 是否开启了夜间模式
        boolean allowBigImgOnWifi = getWifiDownloadImage(context);// 仅Wifi情况下才下载图集大图
        boolean isSendMusic = getAudioPlayStatus(context);// 当前新闻是否继续播放下一段
        int fontSize = getFontSize(context);// 字体大小
        // The order differs from the reads above: font size is at index 3 and audio at index 4.
        // With all defaults the list is ["1", "0", "0", "3", "1"].
        userInfo.add(isPush ? "1" : "0");
        userInfo.add(nightMode ? "1" : "0");
        userInfo.add(allowBigImgOnWifi ? "1" : "0");
        userInfo.add(fontSize + "");
        userInfo.add(isSendMusic ? "1" : "0");
        return userInfo;
    }

    /**
     * 保存获取过来的用户设置信息到本地
     */
    public static void saveUserInfo(List<String> peopleInfo,Context context) {
        // This reverses getSettingInfoList. Any value other than "0", even "" or "yes", counts as
        // on.
        if (CheckUtils.isNoEmptyList(peopleInfo)) {
            // A list shorter than five items, or a non-numeric font value, throws and is
            // swallowed. Settings before the failing index are already saved and later ones are
            // not. For example, ["0", "1"] saves push off and night mode on, then stops.
            try {

                setPushEnabled("0".equals(peopleInfo.get(0)) ? false : true,context);
                setNightMode2("0".equals(peopleInfo.get(1)) ? false : true,context);
                setWifiDownloadImage("0".equals(peopleInfo.get(2)) ? false : true,context);
                // Font size is parsed before audio is saved, so a bad value at index 3 leaves the
                // audio setting unchanged.
                setFontSize(Integer.parseInt(peopleInfo.get(3)));
                setAudioPlayStatus("0".equals(peopleInfo.get(4)) ? false : true,context);

            } catch (Exception exception) {
                // 可能出现 异常的处理
            }
        }
    }

}
