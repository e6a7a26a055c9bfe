package com.lanterex.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.lanterex.activity.widget.SearchView;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;

/**
 * 列表头部搜索栏的手势: a list's search header is never left half in view. When the finger lets go
 * slowly (no fling) with the header partly scrolled out, the list settles: the header comes fully
 * into view when more than half of it shows, otherwise it scrolls out of sight.
 */
public class HeaderListViewHelper {
    /**
     * Milliseconds for the settling scroll.
     */
    private static final int SETTLE_DURATION = 200;

    private SearchView header;
    private PullToRefreshListView listView;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;

    public HeaderListViewHelper(SearchView header, PullToRefreshListView listView) {
        this.header = header;
        this.listView = listView;
        // A release slower than this, in pixels per second, counts as no fling and triggers
        // settling.
        this.minFlingVelocity = ViewConfiguration.get(listView.getContext()).getScaledMinimumFlingVelocity();
    }

    /**
     * Watches the gestures on the list; the touches still reach the list.
     */
    public void addHelper() {
        final ListView list = listView.getListView();
        // Replaces any touch listener set on the list before.
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Pixels per second, the unit of minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    boolean fling = Math.abs(velocityTracker.getYVelocity()) >= minFlingVelocity;
                    // Recycled at every release so the next gesture starts with a fresh tracker.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    if (!fling) {
                        // Posted so settling runs after the list has handled this release itself.
                        list.post(new Runnable() {
                            @Override
                            public void run() {
                                settle(list);
                            }
                        });
                    }
                }
                // False lets the list handle every touch as usual.
                return false;
            }
        });
    }

    private void settle(ListView list) {
        // Only when the header is the list's first child, that is, at the top.
        if (list.getChildCount() == 0 || list.getChildAt(0) != header) {
            return;
        }
        int top = header.getTop();
        int bottom = header.getBottom();
        // Already fully shown (top >= 0) or fully gone (bottom <= 0): nothing to settle.
        if (top >= 0 || bottom <= 0) {
            return;
        }
        // For a header 100 high: top -30, bottom 70 scrolls by -30, bringing it fully in. Top -70,
        // bottom 30 scrolls by 30, hiding it.
        if (bottom > header.getHeight() / 2) {
            list.smoothScrollBy(top, SETTLE_DURATION);
        } else {
            list.smoothScrollBy(bottom, SETTLE_DURATION);
        }
    }
}
