package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages follow each other from top to bottom (the e-paper's page images):
 * an upward swipe goes to the next page. Its OnPageChangeListener is ViewPager's.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The transformer cancels ViewPager's sideways slide and moves each page vertically
        // instead.
        setPageTransformer(true, new VerticalPageTransformer());
        // No overscroll glow, since ViewPager would show it at the sides and not at the top or
        // bottom.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Lays each page below the one before instead of beside it.
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one step away are hidden.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // At position 0.5 the page is shifted back by half a width and down by half a
                // height, so it lies half below the current page.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        }
    }

    /**
     * Turns a vertical move into the horizontal one the ViewPager pages by, and back.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // The coordinates are swapped in proportion to the sides. In a 1000 x 2000 view, (250,
            // 1000) becomes (500, 500), and a second call gives (250, 1000) back.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is changed in place, so it is swapped back before the children get it.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
