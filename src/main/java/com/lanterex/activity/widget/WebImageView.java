/*
 * Shows a drawable fitted into the view and lets the user zoom it and pan it. Three matrices work
 * together. baseMatrix fits the drawable, centred, into the view; fitImage rebuilds it whenever
 * the drawable or the size changes. zoomMatrix holds the user's zoom and pan in view coordinates.
 * drawMatrix is the two combined, and applyMatrix sets it on the view after first shifting
 * zoomMatrix so that no empty gap opens at an edge the picture could cover. Pinches and double
 * taps go through zoomBy, which keeps the total zoom within limits. Drags pan the picture only
 * while it is zoomed.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.lanterex.utils.ImageUtils;

/**
 * A picture from the web (setImageUrl) shown whole in the view, which the user can zoom (pinch or
 * double tap, up to MAX_SCALE) and move while zoomed. A single tap goes to the
 * WebImageViewTouchListener; while the picture is not zoomed, a swipe goes on to the parent (the
 * pager of the pictures).
 */
public class WebImageView extends ImageView {

    public interface WebImageViewTouchListener {
        void onSingleTap(android.view.View v, float x, float y);
    }

    /**
     * Largest total zoom, counted from the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Total scale held in zoomMatrix, where 1 means fitted; zoomBy, resetZoom and fitImage keep it
     * in step with the matrix.
     */
    private float zoom = 1f;
    private WebImageViewTouchListener touchListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public WebImageView(Context context) {
        super(context);
        init(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onSingleTap(WebImageView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: zoomed goes back to the fit, and fitted doubles around the
                // tapped point.
                if (zoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    // distanceX and distanceY are the previous point minus the current one, so
                    // they are negated to move the picture with the finger; applyMatrix then pulls
                    // it back inside the edges.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the ratio since the previous scale event, so zoomBy multiplies
                // it onto the running zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setWebImageViewTouchListener(WebImageViewTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Loads the picture at url (a saved copy first, see ImageUtils); defaultRes shows until then.
     */
    public void setImageUrl(String url, int defaultRes) {
        ImageUtils.loadBitmapOnlyWifi(url, this, false, defaultRes);
    }

    /**
     * Back to the whole picture.
     */
    public void resetZoom() {
        zoom = 1f;
        zoomMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Zoomed, the picture keeps the touches; whole, a swipe turns the page.
        if (getParent() != null) {
            // Zoomed, or with two or more fingers down, the parent is kept from intercepting, so
            // pans and pinches stay here; fitted with one finger, the parent pager may take the
            // swipe.
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the rest of each gesture coming to the detectors.
        return true;
    }

    /**
     * Fits the picture into the view, centred, and forgets the zoom.
     */
    private void fitImage() {
        if (baseMatrix == null) {
            // called from ImageView's constructor, before this view's fields are set
            return;
        }
        Drawable drawable = getDrawable();
        zoom = 1f;
        zoomMatrix.reset();
        baseMatrix.reset();
        // If the view is not yet measured or the drawable has no intrinsic size, baseMatrix stays
        // the identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The factor is cut back to what the limits allow: at zoom 3 a pinch factor of 2 targets
        // 6, which is clamped to 4, so the matrix scales by 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        factor = target / zoom;
        zoom = target;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        // Back at the fit, this drops any pan and rounding drift, so the picture is exactly the
        // fitted one.
        if (zoom == 1f) {
            zoomMatrix.reset();
        }
        applyMatrix();
    }

    /**
     * Shows the picture with the zoom, kept from leaving an empty edge inside the view.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // If the picture is narrower than the view it is centred; with a view 1000 wide and a
            // picture 600 wide whose left is 100, dx = 200 - 100 = 100. Otherwise, a gap on the
            // left pulls the left edge to 0, and a gap on the right pulls the right edge to the
            // view's edge.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The shift goes into zoomMatrix too, so the next gesture starts from the corrected
            // place, and into drawMatrix for this frame.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
