/*
 * Keeps the app's customised colours and title-bar background in one shared object.
 * initTMConfigColors must run first: it loads resource defaults, then overrides each value with
 * the string stored through TMSharedPUtil, parsed by transformColor. The getters only read these
 * fields, except that the two title-bar colour getters swap an unset zero for a fixed colour. The
 * title-bar colour falls back to the theme colour when no RGB string is stored.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class TMColorUtil {
    static TMColorUtil instance;
    private int tmThemeColor;

    private int tmNightThemeColor;

    private String tmTitleBarBgUrl;
    private int tmTitleBarColor;
    private Bitmap tmTitleBarBgBitmap;

    private int tmTitleBarTextColor;

    /**
     * Creates the object on the first call and returns that same instance afterwards, so every
     * caller shares the colours loaded by initTMConfigColors.
     */
    public static TMColorUtil getInstance() {
        if (instance == null) {
            instance = new TMColorUtil();
        }
        return instance;
    }

    /**
     * 初始化定制颜色
     */
    public void initTMConfigColors(Context context) {
        tmThemeColor = context.getResources().getColor(R.color.default_theme_color);
        tmNightThemeColor = context.getResources().getColor(R.color.default_night_theme_color);
        tmTitleBarBgBitmap = null;
        tmTitleBarBgUrl = "";
        tmTitleBarColor = context.getResources().getColor(R.color.default_title_bar_color);
        tmTitleBarTextColor = context.getResources().getColor(R.color.default_title_bar_text_color);

        String tmThemeColorStr = TMSharedPUtil.getTMThemeColor(context);
        if (!TextUtils.isEmpty(tmThemeColorStr)) {
            tmThemeColor = transformColor(tmThemeColorStr);
        }
        String tmNightThemeColorStr = TMSharedPUtil.getTMNightThemeColor(context);
        if (!TextUtils.isEmpty(tmNightThemeColorStr)) {
            tmNightThemeColor = transformColor(tmNightThemeColorStr);
        }

        tmTitleBarBgBitmap = TMSharedPUtil.getTMTitleBarColor(context);
        tmTitleBarBgUrl = TMSharedPUtil.getTMTitleBarUrl(context);

        // Runs after the theme colour is resolved. When no title-bar RGB string is stored, the
        // title bar therefore takes the stored theme override, not just the resource default.
        if (!TextUtils.isEmpty(TMSharedPUtil.getTMTitleBarRgbColor(context))) {
            tmTitleBarColor = transformColor(TMSharedPUtil.getTMTitleBarRgbColor(context));
        } else
            tmTitleBarColor = tmThemeColor;

        String titleTextColor = TMSharedPUtil.getTMTitleTextColor(context);
        if (!TextUtils.isEmpty(titleTextColor)){
            tmTitleBarTextColor = transformColor(titleTextColor);
        }
    }

    /**
     * 转化颜色值
     */
    public int transformColor(String colorValue) {
        // Empty input gives white. A missing '#' is added, and then only strings of 7 characters
        // (#RRGGBB) or 9 (#AARRGGBB) are parsed. For example, "ff8800" becomes "#ff8800" and
        // parses, while "fff" becomes "#fff" (4 characters) and yields white. Bad characters at a
        // valid length reach Color.parseColor, which throws IllegalArgumentException.
        if (TextUtils.isEmpty(colorValue)) {
            return Color.WHITE;
        }

        if (!colorValue.startsWith("#")) {
            colorValue = "#" + colorValue;
        }
        int colorLength = colorValue.length();
        if (colorLength != 7 && colorLength != 9) {
            return Color.WHITE;
        }
        int color = Color.parseColor(colorValue);
        return color;
    }

    /**
     * Returns 1 when a title-bar bitmap is held and 2 otherwise.
     */
    public int getTitleBarBgType() {
        if (tmTitleBarBgBitmap != null) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 获取主题色
     */
    public int getThemeColor() {
        return tmThemeColor;
    }

    /**
     * 获取夜间模式主题色
     */
    public int getNightThemeColor() {
        return tmNightThemeColor;
    }

    /**
     * 获取标题栏背景图
     */
    public Bitmap getTitleBarBgBitmap() {
        return tmTitleBarBgBitmap;
    }

    public String getTitleBarBgUrl() {
        return tmTitleBarBgUrl;
    }

    /**
     * 获取标题栏颜色
     */
    public int getTitleBarColor() {
        // Zero marks an unset colour, as before initTMConfigColors runs, and the replacement red
        // is written back to the field. A stored fully transparent value also parses to zero and
        // is replaced the same way.
        if (tmTitleBarColor == 0)
            tmTitleBarColor = Color.parseColor("#FF0000");
        return tmTitleBarColor;
    }

    public int getTitleBarTextColor(){
        if (tmTitleBarTextColor == 0){
            tmTitleBarTextColor = Color.parseColor("#FFFFFF");
        }
        return tmTitleBarTextColor;
    }

    public int getDefaultTitleBarTextColor(){
        return Color.parseColor("#2A2A2A");
    }

    public int getDefaultTitleBarBgColor(){
        return  Color.parseColor("#FFFFFF");
    }
}
