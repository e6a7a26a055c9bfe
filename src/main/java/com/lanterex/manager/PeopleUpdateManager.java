/*
 * Schedules an automatic update check. When the network is connected, checkUpdate posts a task
 * that runs after DELAY_LOAD_TIME. The task returns early if the activity is finishing, and
 * otherwise asks a new CheckUpdateController for "auto" data. Without a connection nothing is
 * scheduled, and nothing retries later.
 */
package com.lanterex.manager;

import android.os.Handler;

import com.lanterex.activity.controller.CheckUpdateController;
import com.lanterex.activity.ui.HomeActivity;
import com.lanterex.base.App;
import com.lanterex.pdframework.util.CommonUtils;

/**
 * 抽离版本更新请求功能
 * 
 */
public class PeopleUpdateManager {

    /**
     * The delay is in milliseconds, so 5000 means five seconds.
     */
    public static final int DELAY_LOAD_TIME = 5000;// 5 秒延迟加载
    private CheckUpdateController updateController;
    private static PeopleUpdateManager instance;
    private Handler mHandler;

    public static PeopleUpdateManager getInstance() {
        if (instance == null) {
            instance = new PeopleUpdateManager();
        }
        return instance;
    }

    /**
     * Each call posts its own task, so two calls within five seconds produce two checks.
     */
    public synchronized void checkUpdate(final HomeActivity context) {
        if (CommonUtils.isNetworkConnected(App.getInstance())) {
            if (mHandler == null) {
                // The no-argument Handler binds to the Looper of the thread making the first call.
                // That thread must have a Looper, and every later task runs on it.
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 请求接口检查版本更新
                    if (context.isFinishing()) {
                        return;
                    }
                    // Each run makes its controller for the HomeActivity passed in, so a later
                    // activity's check never runs on an earlier one.
                    updateController = new CheckUpdateController(context, null);
                    updateController.getData("auto");
                }
            }, DELAY_LOAD_TIME);
        }
    }
}
