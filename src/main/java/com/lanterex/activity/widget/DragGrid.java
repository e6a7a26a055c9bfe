/*
 * Lets the user reorder the grid's items by long-pressing one and dragging a picture of it around.
 * dispatchTouchEvent records every touch point. A long click then snapshots the pressed cell,
 * hides it and marks its position as dragged. While that position is set, onTouchEvent calls the
 * DragAdapter's exchange with whichever cell is under the finger, and dispatchDraw paints the
 * snapshot there. layoutChildren keeps the cell at the dragged position hidden after each
 * relayout. Lifting or cancelling the touch ends the drag and shows every cell again.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanterex.activity.adapter.DragAdapter;

/**
 * The grid of the home bar's channels, rearranged by dragging: a long press lifts a channel, it
 * follows the finger, and the channels move aside as it passes them (DragAdapter.exchange). The
 * channel at the fixed position (setFixedPosition) neither moves nor gives way.
 */
public class DragGrid extends GridView {

    private int fixedPosition = INVALID_POSITION;
    /**
     * INVALID_POSITION means no drag is running; otherwise it follows the carried item from cell
     * to cell as it is exchanged.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragImage;
    private float touchX;
    private float touchY;
    /**
     * Where inside the cell the finger grabbed it, so the snapshot keeps that point under the
     * finger instead of jumping its corner there.
     */
    private float grabOffsetX;
    private float grabOffsetY;
    private final Paint dragPaint = new Paint();

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 200 of 255 draws the carried snapshot partly see-through.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position, view);
            }
        });
    }

    /**
     * The position whose channel stays where it is.
     */
    public void setFixedPosition(int fixedPosition) {
        this.fixedPosition = fixedPosition;
    }

    private boolean startDrag(int position, View view) {
        // No drag for the fixed cell, for an adapter that cannot exchange, or for an unmeasured
        // cell, since createBitmap rejects a zero size.
        if (position == fixedPosition || !(getAdapter() instanceof DragAdapter)
                || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        dragImage = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragImage));
        // touchX and touchY hold the last point dispatchTouchEvent saw, which is where the long
        // press happened; a finger at (130, 50) on a cell whose left and top are (100, 0) gives
        // the offset (30, 50).
        grabOffsetX = touchX - view.getLeft();
        grabOffsetY = touchY - view.getTop();
        dragPosition = position;
        // the lifted channel keeps its place empty while it is carried
        view.setVisibility(INVISIBLE);
        // Keeps a scrolling parent from taking the following move events away from the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Between cells pointToPosition gives INVALID_POSITION, and then nothing moves.
                if (position != INVALID_POSITION && position != dragPosition && position != fixedPosition) {
                    ((DragAdapter) getAdapter()).exchange(dragPosition, position);
                    // After the exchange the carried item sits at the new position, so the next
                    // exchange starts from there.
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        // Every event is consumed during a drag, so the grid does not scroll under the finger.
        return true;
    }

    private void stopDrag() {
        dragPosition = INVALID_POSITION;
        dragImage = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // after the channels moved aside, the empty place is where the carried one will land
        for (int i = 0; i < getChildCount(); i++) {
            // Child indexes count from the first visible position; with the first visible position
            // at 4 and dragPosition 6, child 2 is the one hidden.
            boolean carried = dragPosition != INVALID_POSITION && getFirstVisiblePosition() + i == dragPosition;
            getChildAt(i).setVisibility(carried ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            // Drawn after the children, so the snapshot floats above them.
            canvas.drawBitmap(dragImage, touchX - grabOffsetX, touchY - grabOffsetY, dragPaint);
        }
    }
}
