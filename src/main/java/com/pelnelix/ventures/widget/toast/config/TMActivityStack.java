/*
 * Tracks the resumed activity through lifecycle callbacks registered on the application, and
 * register is the way to create one. Only resume and pause change the state, and
 * getForegroundActivity returns null between a pause and the next resume.
 */
package com.pelnelix.ventures.widget.toast.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows the activity in the foreground, so toasts can show over it.
 */
public class TMActivityStack implements Application.ActivityLifecycleCallbacks {
    /**
     * Held until that activity pauses.
     */
    private Activity foregroundActivity;

    public static TMActivityStack register(Application application) {
        TMActivityStack stack = new TMActivityStack();
        application.registerActivityLifecycleCallbacks(stack);
        return stack;
    }

    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foregroundActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the one held, so a late pause of an older
        // activity can't wipe a newer one that has already resumed.
        if (foregroundActivity == activity) {
            foregroundActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
