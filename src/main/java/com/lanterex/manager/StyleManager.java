package com.lanterex.manager;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.base.App;
import com.lanterex.pdframework.util.PreferenceUtils;

/**
 * The day or night look: whether night mode is on, and the colours of pages, list rows, lines and
 * texts in the current mode.
 */
public class StyleManager {

    /**
     * The night mode setting, the key SettingManager.KEY_NIGHT_MODE2 stores it under.
     */
    private static final String KEY_NIGHT_MODE = "night_mode2";

    /**
     * setItemBackground's type of a highlighted ("help") row.
     */
    private static final int ITEM_TYPE_HELP = 2;

    private static StyleManager instance;

    public static synchronized StyleManager getInstance() {
        if (instance == null) {
            instance = new StyleManager();
        }
        return instance;
    }

    /**
     * Read on every call, so a changed setting takes effect on the next styling call. Default
     * false means day.
     */
    public boolean isNightMode() {
        return PreferenceUtils.getBoolPreference(KEY_NIGHT_MODE, false, App.getInstance());
    }

    private int color(int day, int night) {
        // Colours come from the application's resources, not the view's context.
        return App.getInstance().getResources().getColor(isNightMode() ? night : day);
    }

    /**
     * A null view is ignored, here and in setTextColor.
     */
    private void setBackgroundColor(View view, int day, int night) {
        if (view != null) {
            view.setBackgroundColor(color(day, night));
        }
    }

    private void setTextColor(TextView view, int day, int night) {
        if (view != null) {
            view.setTextColor(color(day, night));
        }
    }

    /**
     * Background of a page or list.
     */
    public void setBackgound(View view) {
        setBackgroundColor(view, R.color.lanterex_base_bg, R.color.lanterex_base_bg_night);
    }

    /**
     * Background of a screen's title and content area.
     */
    public void setTitleBackground(View view) {
        // Same colours as setBackgound.
        setBackgroundColor(view, R.color.lanterex_base_bg, R.color.lanterex_base_bg_night);
    }

    /**
     * An ordinary row; the typed overload falls back to this.
     */
    public void setItemBackground(View view) {
        setBackgroundColor(view, R.color.lanterex_base_item_bg, R.color.lanterex_base_item_bg_night);
    }

    /**
     * Background of a row of the given type: ITEM_TYPE_HELP (2) is highlighted, any other type is
     * an ordinary row.
     */
    public void setItemBackground(View view, int type) {
        if (type == ITEM_TYPE_HELP) {
            setBackgroundColor(view, R.color.lanterex_base_item_help_bg, R.color.lanterex_base_item_help_bg_night);
        } else {
            setItemBackground(view);
        }
    }

    /**
     * Background of the band between groups of rows.
     */
    public void setItemDividBackground(View view) {
        setBackgroundColor(view, R.color.lanterex_base_divid_bg, R.color.lanterex_base_divid_bg_night);
    }

    public void setItemDividLine(View view) {
        setBackgroundColor(view, R.color.lanterex_base_divid_line, R.color.lanterex_base_divid_line_night);
    }

    public void setItemGroupBottomLine(View view) {
        setBackgroundColor(view, R.color.lanterex_base_group_line, R.color.lanterex_base_group_line_night);
    }

    /**
     * The accent line of a group's header.
     */
    public void setItemGroupStyle4TemplateLine(View view) {
        // Same red as setItemTagTextColor and setTextRed.
        setBackgroundColor(view, R.color.lanterex_base_red, R.color.lanterex_base_red_night);
    }

    public void setItemTitleTextColor(TextView view) {
        setTextColor(view, R.color.lanterex_base_title_text, R.color.lanterex_base_title_text_night);
    }

    public void setItemDateTextColor(TextView view) {
        setTextColor(view, R.color.lanterex_base_date_text, R.color.lanterex_base_date_text_night);
    }

    public void setItemTagTextColor(TextView view) {
        setTextColor(view, R.color.lanterex_base_red, R.color.lanterex_base_red_night);
    }

    public void setTextRed(TextView view) {
        setTextColor(view, R.color.lanterex_base_red, R.color.lanterex_base_red_night);
    }

    public void setListFooterTextColor(TextView view) {
        setTextColor(view, R.color.lanterex_base_footer_text, R.color.lanterex_base_footer_text_night);
    }

    /**
     * Darkens a picture at night; by day it is shown as it is.
     */
    public void setImageShade(ImageView view) {
        if (view == null) {
            return;
        }
        if (isNightMode()) {
            // SRC_ATOP tints only the picture's opaque pixels and keeps transparency.
            view.setColorFilter(App.getInstance().getResources().getColor(R.color.lanterex_base_image_shade_night),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            // Cleared by day so a reused view doesn't keep a night shade.
            view.clearColorFilter();
        }
    }

    /**
     * The e-paper's page picker grid.
     */
    public void setPaperGridview(GridView view) {
        setBackgroundColor(view, R.color.lanterex_base_item_bg, R.color.lanterex_base_item_bg_night);
    }

    /**
     * The url with the parameter nightmode=1 (night) or nightmode=0 (day), so a web page can
     * show the same look.
     */
    public String setUrlParameterNightMode(String url) {
        // Null passes through unchanged.
        if (url == null) {
            return null;
        }
        String param = "nightmode=" + (isNightMode() ? "1" : "0");
        // The parameter goes before any fragment, with & when a query exists. At night "a?x=1#top"
        // becomes "a?x=1&nightmode=1#top". An existing nightmode is not replaced, so a second call
        // adds another.
        int anchor = url.indexOf('#');
        String base = anchor >= 0 ? url.substring(0, anchor) : url;
        String fragment = anchor >= 0 ? url.substring(anchor) : "";
        return base + (base.contains("?") ? "&" : "?") + param + fragment;
    }
}
