package com.pelnelix.ventures.usercenter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.TMColorUtil;

/**
 * Base of the user centre's screens: the theme colour and the common rounded button drawn in it.
 */
public class UCBaseActivity extends TMActivity {
    /**
     * Opaque light grey in ARGB.
     */
    private static final int DISABLED_BUTTON_COLOR = 0xFFCCCCCC;

    protected Context mContext;
    protected int themeColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the base runs during onCreate already sees the
        // context and the colour.
        mContext = this;
        themeColor = TMColorUtil.getInstance().getThemeColor();
        super.onCreate(savedInstanceState);
    }

    /**
     * The common button in the theme colour (grey while disabled).
     */
    protected Drawable createCommonButton() {
        return createCommonButton(themeColor);
    }

    /**
     * The common button in the colour given (grey while disabled).
     */
    protected Drawable createCommonButton(int color) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable takes the first matching state, so enabled must come first; the empty
        // set catches everything else.
        drawable.addState(new int[]{android.R.attr.state_enabled}, rounded(color));
        drawable.addState(new int[]{}, rounded(DISABLED_BUTTON_COLOR));
        return drawable;
    }

    /**
     * The common button in the night theme colour.
     */
    protected Drawable createNightCommonButton() {
        return createCommonButton(TMColorUtil.getInstance().getNightThemeColor());
    }

    private Drawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A 22dp radius in pixels, e.g. 66px at density 3.
        drawable.setCornerRadius(22 * getResources().getDisplayMetrics().density);
        drawable.setColor(color);
        return drawable;
    }
}
