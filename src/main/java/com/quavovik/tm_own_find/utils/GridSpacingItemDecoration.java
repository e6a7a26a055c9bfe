/*
 * RecyclerView decoration for even grid spacing. getItemOffsets takes each item's column from its
 * adapter position and splits spacing between the left and right insets, so every column gap
 * totals spacing.
 */
package com.quavovik.tm_own_find.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean includeTop;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, includeEdge, true);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 按列序号把间距均分到每个item的左右两侧
        int position = parent.getChildAdapterPosition(view);
        // Take spanCount 3 and spacing 30. With includeEdge, columns get left/right 30/10, 20/20
        // and 10/30. Without it they get 0/20, 10/10 and 20/0. Integer division truncates when
        // spacing isn't a multiple of spanCount.
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets outer top spacing, and only when includeTop; the bottom
            // inset on every item spaces the rows.
            if (position < spanCount && includeTop) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges, only rows after the first get a top inset, so nothing sits above the
            // first row.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
