/*
 * Flows its children left to right in rows, starting a new row when the next child would pass the
 * right padding edge. onMeasure and onLayout walk the visible children with the same wrapping
 * rule, so the measured height matches where the children are placed. GONE children take no space.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanterex.pdframework.util.DeviceParameter;

/**
 * Lays its children (e.g. hot words) side by side in rows, going on in the next row when one is
 * full.
 */
public class AutomaticWrapViewGroup extends ViewGroup {

    /**
     * Gap in pixels between neighbours in a row and between rows, from 8 dp.
     */
    private final int spacing;

    public AutomaticWrapViewGroup(Context context) {
        this(context, null);
    }

    public AutomaticWrapViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DeviceParameter.dip2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width there is no limit, so all children stay in one row and the
        // width becomes that row plus padding.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x includes the gap after the previous child. Example with maxWidth 300, spacing 8
            // and widths 120, 120, 100: after two children x is 256, and 256 + 100 > 300 starts a
            // new row. The x > 0 test puts a child wider than the row on a row of its own, instead
            // of leaving an empty row before it.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
