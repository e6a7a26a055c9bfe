/*
 * Draws 27 index rows, A to Z and "#", or 28 with the search icon on, all of equal height, and
 * maps a touch's height to a row. A down or move onto a new row stores it in chosen, reports
 * getItem's string and redraws that row in the select colour; up or cancel clears chosen. Each
 * colour setter and the search-icon switch redraw at once.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A–Z index beside a list: touching or sliding over a letter reports it to the
 * OnTouchingLetterChangedListener and shows it in the select colour. With the search icon on, a
 * magnifier tops the letters and reports "其他" (the top of the list, where the search sits).
 */
public class AlphabetView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final String TOP = "其他";

    private OnTouchingLetterChangedListener listener;
    private int defaultColor = Color.GRAY;
    private int selectColor = Color.RED;
    private boolean showSearchIcon;
    /**
     * Row being touched, or -1 when none is; onDraw gives only this row the select colour.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlphabetView(Context context) {
        super(context);
    }

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void setShowSearchIcon(boolean showSearchIcon) {
        this.showSearchIcon = showSearchIcon;
        invalidate();
    }

    private int getItemCount() {
        return LETTERS.length + (showSearchIcon ? 1 : 0);
    }

    /**
     * What the item at index reports.
     */
    private String getItem(int index) {
        if (showSearchIcon) {
            // Row 0 becomes the icon, so every letter moves down one row: row 1 reports "A" and
            // row 27 reports "#".
            return index == 0 ? TOP : LETTERS[index - 1];
        }
        return LETTERS[index];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemCount();
        // Example: a 560 px tall view with 28 rows gives 20 px rows.
        float itemHeight = (float) getHeight() / count;
        // Text is 80% of the row height, capped at 60% of the width so that letters fit narrow
        // views; 20 px rows in a 40 px wide view give 16 px text.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        float cx = getWidth() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == chosen ? selectColor : defaultColor);
            float cy = itemHeight * i + itemHeight / 2;
            if (showSearchIcon && i == 0) {
                // the magnifier: a ring and its handle
                float r = Math.min(itemHeight, getWidth()) / 5;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(r / 2.5f);
                canvas.drawCircle(cx - r / 3, cy - r / 3, r, paint);
                canvas.drawLine(cx + r / 2, cy + r / 2, cx + r * 1.3f, cy + r * 1.3f, paint);
                paint.setStyle(Paint.Style.FILL);
            } else {
                // Subtracting the mean of descent and ascent centres the glyphs vertically on cy,
                // because ascent is negative.
                canvas.drawText(getItem(i), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemCount();
        // The touch height as a fraction of the view, times the count, truncated: y = 300 in a 560
        // px view with 28 rows gives 15, which is "O" with the icon on.
        int index = (int) (event.getY() / getHeight() * count);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Indices beyond the row range and moves within the same row are ignored, so the
                // listener hears each row once per entry into it.
                if (index != chosen && index >= 0 && index < count) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(getItem(index));
                    }
                    invalidate();
                }
                // Every event is consumed, so the view keeps getting the rest of the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
