/*
 * The contract for a toast strategy: it is registered with the application, given a style, asked
 * to build XToast instances, and told to show text or cancel.
 */
package com.pelnelix.ventures.widget.toast.inf;

import android.app.Application;

import com.pelnelix.ventures.widget.toast.XToast;

/**
 * How toasts are made and shown.
 */
public interface TMIToastStrategy {
    void registerStrategy(Application application);

    void bindStyle(TMIToastStyle<?> style);

    XToast<?> createToast(Application application);

    void showToast(CharSequence text);

    void cancelToast();
}
