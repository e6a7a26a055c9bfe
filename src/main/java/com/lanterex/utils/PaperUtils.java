package com.lanterex.utils;

import android.view.View;

/**
 * Fades the e-paper's tab bar in and out.
 */
public class PaperUtils {

    private static final long DURATION = 300;

    /**
     * Whether the bar is hidden, or shown, at present (or on its way there).
     */
    public static boolean isHide = false;
    /**
     * doPaperAnim always sets this opposite to isHide; the bar starts shown.
     */
    public static boolean isShow = true;

    public static void doPaperAnim(View view, boolean show) {
        if (view == null) {
            return;
        }
        if (show) {
            // If the bar is already shown or fading in, return so a repeated call does not restart
            // the fade.
            if (isShow) {
                return;
            }
            isShow = true;
            isHide = false;
            // Stops a fade still running the other way, so the new one starts from the current
            // alpha.
            view.animate().cancel();
            view.animate().alpha(1f).setDuration(DURATION).start();
        } else {
            if (isHide) {
                return;
            }
            isHide = true;
            isShow = false;
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(DURATION).start();
        }
    }
}
