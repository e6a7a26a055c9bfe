/*
 * Converts dip to pixels for the screen's density.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

/**
 * Unit conversion.
 */
public class TMDensity {
    public static int dipToPx(Context context, float dip) {
        // The added 0.5 rounds to the nearest pixel, so 2.6 px becomes 3.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
