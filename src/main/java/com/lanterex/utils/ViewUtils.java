package com.lanterex.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Lets the view take touches up to range pixels around it (through its parent's
     * TouchDelegate), once it is laid out.
     */
    public static void expandViewRange(final View view, final int range) {
        if (view == null) {
            return;
        }
        // Posted so the hit rect is read after layout; before layout the bounds would still be
        // empty.
        view.post(new Runnable() {
            @Override
            public void run() {
                // With no View parent there is nothing to set a delegate on, so skip.
                if (!(view.getParent() instanceof View)) {
                    return;
                }
                View parent = (View) view.getParent();
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.left -= range;
                bounds.top -= range;
                bounds.right += range;
                bounds.bottom += range;
                // A parent holds one TouchDelegate, so this replaces any delegate already set on
                // it, for example a sibling's.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
