/*
 * Gives the frame a fixed 4dp elevation, converted to pixels by screen density, so the system
 * draws its shadow.
 */
package com.pelnelix.ventures.share.widget.shadowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that lifts its content with a shadow.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        // Both constructors end in the two-argument one, so the elevation is always applied.
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: at density 2.0, 2.0 * 4 = 8 px.
        setElevation(getResources().getDisplayMetrics().density * 4);
    }
}
