/*
 * Shows a view for a set time. It is attached to an activity's window as an application panel, or,
 * without a usable activity, shown as a platform Toast with the same view. Setters fill one
 * WindowManager.LayoutParams and return the caller's own subtype for chaining. show picks the
 * path, marks the toast shown and schedules cancel after the duration, and cancel undoes whichever
 * path ran. setContentView must come before setText and show.
 */
package com.pelnelix.ventures.widget.toast;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast that can carry a button: over an activity it is a panel added to the activity's window
 * for its duration; without one it is a platform toast with the same view.
 */
public class XToast<X extends XToast<?>> {
    private final Activity activity;
    private final Application application;
    /**
     * Uses the main looper, so the timed cancel runs on the UI thread wherever show was called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View contentView;
    /**
     * In milliseconds; it also decides between a short and a long platform toast.
     */
    private int duration = 2000;
    private boolean showing;
    private Toast toast;
    /**
     * A single Runnable instance, so removeCallbacks in cancel matches the one that was posted.
     */
    private final Runnable cancelRunnable = this::cancel;

    public XToast(Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
        init();
    }

    public XToast(Application application) {
        this.activity = null;
        this.application = application;
        init();
    }

    private void init() {
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // A panel type needs an app window token, which show fills in from the activity.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Not focusable keeps keys and focus with the activity, and not touch modal lets touches
        // outside the view reach the window below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    /**
     * X is the caller's subclass, so a chain of setters keeps that type; the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    public X setContentView(View view) {
        contentView = view;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setGravity(int gravity) {
        params.gravity = gravity;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setXOffset(int x) {
        params.x = x;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setYOffset(int y) {
        params.y = y;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setHorizontalMargin(float margin) {
        params.horizontalMargin = margin;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setVerticalMargin(float margin) {
        params.verticalMargin = margin;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setDuration(int duration) {
        this.duration = duration;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setText(CharSequence text) {
        // The content view must contain a TextView with id android.R.id.message, and
        // setContentView must be called first.
        TextView message = contentView.findViewById(android.R.id.message);
        message.setText(text);
        return (X) this;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // The activity path needs a live activity whose decor view is attached. A null token, for
        // example before the window is attached, falls back to the platform toast.
        if (activity != null && !activity.isFinishing() && activity.getWindow().getDecorView().getWindowToken() != null) {
            params.token = activity.getWindow().getDecorView().getWindowToken();
            activity.getWindowManager().addView(contentView, params);
        } else {
            toast = new Toast(application);
            toast.setView(contentView);
            toast.setGravity(params.gravity, params.x, params.y);
            // The platform offers only two lengths: 3500 ms gives LENGTH_LONG, while 2000 ms gives
            // LENGTH_SHORT.
            toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
        showing = true;
        // Both paths end through the same timed cancel.
        handler.postDelayed(cancelRunnable, duration);
    }

    public void cancel() {
        // The timer is removed first, so a manual cancel doesn't leave it to run later.
        handler.removeCallbacks(cancelRunnable);
        // A second or later call returns here.
        if (!showing) {
            return;
        }
        showing = false;
        // A non-null toast means the platform path ran. Otherwise the view is removed from the
        // activity window, but only if it is still attached.
        if (toast != null) {
            toast.cancel();
            toast = null;
        } else if (contentView.getParent() != null) {
            activity.getWindowManager().removeViewImmediate(contentView);
        }
    }
}
