/*
 * Tracks whether the app is in the foreground by counting activity starts and stops, where equal
 * counts mean no activity is visible. On every activity start it clears the launcher badge once
 * the agreement is accepted. When the app returns from the background after more than
 * APP_REFRESH_TIME milliseconds, it launches the package's SplashActivity to reload. Each stop
 * that empties the screen records the time, which the next return uses for that check.
 */
package com.pelnelix.ventures.navigation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.navigation.util.shortcutbadger.ShortcutBadger;

public class LifeHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts of each callback since this handler was created. Only started and stopped are
     * compared; resumed and paused are only incremented.
     */
    private int resumed = 0;
    private int paused = 0;
    private int started = 0;
    private int stopped = 0;
    //应用是否在前台
    private boolean isAppInForeground;

    /**
     * Time the app last went to the background. It starts at construction, so the first launch
     * measures from when this handler was made.
     */
    private long lastInForegroundTime = System.currentTimeMillis();

    public LifeHandler() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            // Badges are cleared only after the user agreement has been accepted.
            if (TMSharedPUtil.getTMAgreeAgreement(activity)) {
                JPushInterface.setBadgeNumber(activity,0);
                ShortcutBadger.removeCount(activity);
            }

            // This runs before started is incremented, so equal counts mean no activity was
            // visible. Example: A starts (0 == 0, so the refresh check runs), then B starts before
            // A stops (1 vs 0, so it is skipped).
            if (isAppShowFromBackground()) {
                isAppInForeground = true;
                // 如果app离开前台超过刷新时长，则回到启动页重新加载(刷新 token 和配置 )
                if (TMConstant.APP_REFRESH_TIME > 0) {
                    long dTime = System.currentTimeMillis() - lastInForegroundTime;
                    if (dTime > TMConstant.APP_REFRESH_TIME) {
                        Intent intentForeground = new Intent();
                        // The splash class is looked up by name under the package name; if it is
                        // missing, the exception is swallowed below and started is still
                        // incremented, keeping the counts in step.
                        intentForeground.setClass(activity, Class.forName("" + activity.getPackageName() + ".SplashActivity"));
                        activity.startActivity(intentForeground);
                    }
                }
            }
        } catch (Exception e) {
        }
        isAppInForeground = true;
        started++;
        Log.i("LifeHandler", "onActivityStarted = " + isAppInForeground);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused++;

    }

    @Override
    public void onActivityStopped(Activity activity) {

        stopped++;

        // This runs after stopped is incremented, so equality means the last visible activity has
        // just stopped.
        if (isAppInBackground()) {
            isAppInForeground = false;
            lastInForegroundTime = System.currentTimeMillis();
        }
        Log.i("LifeHandler", "onActivityStopped = " + isAppInForeground);

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private boolean isAppShowFromBackground() {
        if (started == stopped)  //切到后台后，started和stopped数字相同，再回到前台，started>stopped
            return true;
        else return false;
    }

    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    public boolean isAppInBackground() {
        return started == stopped;
    }
}
