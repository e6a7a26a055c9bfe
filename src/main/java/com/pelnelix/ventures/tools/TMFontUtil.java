/*
 * Loads three typefaces from font files in the app's assets and applies one to a TextView on
 * request. Each typeface is read on first use and cached in a static field for the life of the
 * process; setTextStyle picks the loader by the TMFONT_TEXT_STYLE value. When loading fails the
 * field stays null, so the next call tries again. In that case the global and medium styles leave
 * the view's typeface as it was, while the bold style falls back to the system bold typeface.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class TMFontUtil {
    /**
     * Static, so the cache is shared by every caller regardless of instance.
     */
    private static Typeface typeFaceMedium;
    private static Typeface typeFaceGlobal;
    // 标题bold 和 Description
    private static Typeface typeFaceBold;

    private static TMFontUtil instance;
    private TMFontUtil() {
    }

    public static TMFontUtil getInstance() {
        if (instance == null) {
            instance = new TMFontUtil();
        }
        return instance;
    }

    /**
     * 获取全局字体
     */
    private Typeface getGlobalFontType(Context context) {
        // Null means the font is not yet loaded or an earlier load threw. A thrown exception is
        // only printed, and null is returned.
        if (typeFaceGlobal == null) {
            AssetManager mgr = context.getAssets();
            try {
                typeFaceGlobal = Typeface.createFromAsset(mgr, "Songti.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typeFaceGlobal;
    }

    /**
     * 获取Medium字体
     */
    private Typeface getMediumFontType(Context context) {
        if (typeFaceMedium == null) {
            AssetManager mgr = context.getAssets();
            try {
                typeFaceMedium = Typeface.createFromAsset(mgr, "SongtiMedium.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typeFaceMedium;
    }

    /**
     * 获取Title字体
     */
    private Typeface getBoldFontType(Context context) {
        if (typeFaceBold == null) {
            AssetManager mgr = context.getAssets();
            try {
                typeFaceBold = Typeface.createFromAsset(mgr, "TitleFont.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typeFaceBold;
    }

    /**
     * 设置textview的元素样式
     */
    public void setTextStyle(Context context, TextView childView, TMFONT_TEXT_STYLE textStyle) {
        // textStyle must not be null: switching on a null enum throws NullPointerException before
        // any case runs.
        switch (textStyle) {
            // 全局字体
            case TM_FONT_GLOBAL:
                try {
                    Typeface typeFaceGlobal = getGlobalFontType(context);
                    if (typeFaceGlobal != null) {
                        childView.setTypeface(typeFaceGlobal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TM_FONT_MEDIUM:
                try {
                    Typeface typeFaceMedium = getMediumFontType(context);
                    if (typeFaceMedium != null) {
                        childView.setTypeface(typeFaceMedium);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TM_FONT_BOLD:
                try {
                    Typeface typeFaceTitle = getBoldFontType(context);
                    if (typeFaceTitle != null) {
                        childView.setTypeface(typeFaceTitle);
                    } else {
                        childView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                } catch (Exception e) {
                    // Any exception while loading or applying the font also falls back to the
                    // system bold.
                    e.printStackTrace();
                    childView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                break;
            default:
                break;
        }

    }

    public enum TMFONT_TEXT_STYLE {
        TM_FONT_GLOBAL,  // 全局字体
        TM_FONT_MEDIUM,  // Medium字体
        TM_FONT_BOLD  // 标题bold 和 Description
    }

}
