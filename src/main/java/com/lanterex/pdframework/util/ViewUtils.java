package com.lanterex.pdframework.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Sizes of views and text.
 */
public class ViewUtils {

    /**
     * The width in pixels that text takes at the given size in sp.
     */
    public static int getTextViewWidth(Context context, int sp, String text) {
        Paint paint = new Paint();
        // Converting sp applies both density and the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
        // Null text is measured as empty, giving 0. Rounding up keeps the width from falling short
        // of the text.
        return (int) Math.ceil(paint.measureText(text == null ? "" : text));
    }
}
