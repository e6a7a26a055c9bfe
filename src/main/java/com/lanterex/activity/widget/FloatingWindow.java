package com.lanterex.activity.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanterex.pdframework.util.DeviceParameter;

/**
 * A view floating over an activity's page (on top of its content), e.g. the "subscribe" button
 * of an institution's page. Built in a chain: setView, setOnClickListener, build; then placed
 * (initGovViewPosition) and shown or hidden (setVisible).
 */
public class FloatingWindow {

    private final Activity activity;
    private View view;
    private View.OnClickListener onClickListener;
    private boolean built;

    public FloatingWindow(Activity activity) {
        this.activity = activity;
    }

    public FloatingWindow setView(View view) {
        this.view = view;
        return this;
    }

    public FloatingWindow setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Puts the view over the page, hidden until setVisible(true).
     */
    public FloatingWindow build() {
        // Without a view there is nothing to add, and a second build would add the same view
        // again.
        if (view == null || built) {
            return this;
        }
        // The listener is handed to the view only here, so setting it after build has no effect.
        view.setOnClickListener(onClickListener);
        view.setVisibility(View.GONE);
        // The content view is a FrameLayout, so FrameLayout.LayoutParams apply and the gravity
        // puts the view in the lower right corner.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        built = true;
        return this;
    }

    /**
     * The place on the institution pages: the lower right corner, clear of the edges.
     */
    public void initGovViewPosition() {
        // Before build the view has no FrameLayout params, and nothing is changed.
        if (view == null || !(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The margins are given in dp and turned into pixels for the screen's density.
        params.rightMargin = DeviceParameter.dip2px(activity, 16);
        params.bottomMargin = DeviceParameter.dip2px(activity, 80);
        view.setLayoutParams(params);
    }

    public void setVisible(boolean isVisible) {
        // Before build the view is not on the page, so this does nothing.
        if (view != null && built) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
