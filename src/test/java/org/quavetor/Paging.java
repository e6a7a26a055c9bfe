/*
 * Test helpers for lists. loadMore drives a SmartRefreshLayout with a synthetic upward drag from
 * the list's last item, and find walks a view tree for views of one type.
 */
package org.quavetor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A finger on a list: scrolled to its end and pulled up past the footer, which loads the next page. */
final class Paging {
    private Paging() {
    }

    static void loadMore(SmartRefreshLayout refresh, RecyclerView list) {
        // The test scrolls first and lets the main looper run, so the last item is laid out before
        // the drag starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The touch goes down at y 1000, moves to 900 and then 0, and lifts at -400. That is a
        // 1400-pixel upward pull with 10 ms between events, sent straight to the layout.
        float[] ys = {1000, 900, 0, -400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            refresh.onTouchEvent(e);
            e.recycle();
        }
    }

    /** the views of a type inside a view */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The walk is pre-order, so a matching parent is listed before its children.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }
}
