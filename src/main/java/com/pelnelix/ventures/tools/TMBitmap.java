package com.pelnelix.ventures.tools;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class TMBitmap {

    /**
     * The bitmap scaled to width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Filtering smooths the scaled pixels; the source bitmap is not recycled here.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
