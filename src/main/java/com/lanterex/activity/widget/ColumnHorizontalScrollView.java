package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The channel bar's scroller: shows the right edge's shade while channels lie beyond the right
 * edge, and hides it once the bar is scrolled to its end or its channels all fit.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout content;
    private ImageView rightShade;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The row of channels (content), the shade at the right edge and the bar around them
     * (column); screenWidth is the width the bar has.
     */
    public void setParam(Context context, int screenWidth, LinearLayout content, ImageView rightShade,
                         RelativeLayout column) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.rightShade = rightShade;
        updateShade();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShade();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content's width is known only after layout, so the shade is checked again here.
        super.onLayout(changed, l, t, r, b);
        updateShade();
    }

    private void updateShade() {
        // Nothing happens until setParam has supplied the views.
        if (content == null || rightShade == null) {
            return;
        }
        // Before the first layout the width is 0, so the width passed to setParam stands in.
        int visibleWidth = getWidth() > 0 ? getWidth() : screenWidth;
        // Content 1200 wide at scroll 400 with 720 visible: 1200 > 1120, so the shade shows. At
        // scroll 480 it is hidden.
        boolean moreOnTheRight = content.getWidth() > getScrollX() + visibleWidth;
        rightShade.setVisibility(moreOnTheRight ? View.VISIBLE : View.GONE);
    }
}
