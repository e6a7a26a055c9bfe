/*
 * Supplies the view and placement a strategy uses for each toast: the tm_toast layout, placed at
 * the bottom centre.
 */
package com.pelnelix.ventures.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.widget.toast.inf.TMIToastStyle;

/**
 * The app's toast: dark rounded box at the bottom, with an optional button.
 */
public class TMToastStyle implements TMIToastStyle<View> {
    @Override
    public View createView(Context context) {
        // Inflated without a parent, so the layout root's own layout attributes are not applied.
        return LayoutInflater.from(context).inflate(R.layout.tm_toast, null);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Lifts the toast 160 px from the bottom edge; the value is in pixels, not dp.
        return 160;
    }

    @Override
    public float getHorizontalMargin() {
        return 0;
    }

    @Override
    public float getVerticalMargin() {
        return 0;
    }
}
