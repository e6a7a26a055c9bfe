package com.pelnelix.ventures.widget.toast.inf;

import android.content.Context;
import android.view.View;

/**
 * What a toast looks like and where it stands.
 */
public interface TMIToastStyle<V extends View> {
    V createView(Context context);

    int getGravity();

    int getXOffset();

    int getYOffset();

    /**
     * These margins go to the window parameters, where they are fractions of the container's width
     * and height.
     */
    float getHorizontalMargin();

    float getVerticalMargin();
}
