package com.quavovik.tm_new_time.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * In a window that lays out under the status bar, adjustResize doesn't shrink the content when the
 * keyboard opens; this sets the content's height to the part of the window the keyboard leaves.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    /**
     * Call after setContentView: it takes the first child of the content frame, and with none it
     * does nothing at all.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        if (childOfContent != null) {
            // The listener keeps this instance alive as long as the view tree lives.
            childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Runs on every layout pass; skipping an unchanged height stops requestLayout from setting
        // off endless passes.
        if (usableHeightNow == usableHeightPrevious || usableHeightNow <= 0) {
            return;
        }
        // Example: root 2400, visible bottom 1500; 900 > 600, so the content gets 1500. A 130px
        // navigation bar alone stays under a quarter and keeps MATCH_PARENT.
        int fullHeight = childOfContent.getRootView().getHeight();
        // the keyboard takes more than a quarter of the screen: give the content what is left
        childOfContent.getLayoutParams().height = fullHeight - usableHeightNow > fullHeight / 4
                ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
