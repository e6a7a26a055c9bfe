/*
 * A ViewPager whose touch interception survives an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException thrown by the base class.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WebImageViewPager extends ViewPager {

    public WebImageViewPager(Context context) {
        super(context);
    }

    public WebImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Stays false when the base call throws, so the event is left to the child views.
        boolean mboolean = false;
        try {
            mboolean = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
            // pointer index errors from multi-touch are ignored
        }
        return mboolean;
    }
}
