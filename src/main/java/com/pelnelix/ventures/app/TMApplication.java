/*
 * Boots the app process: installs multidex as the base context attaches, then in onCreate runs the
 * onPreCreate hook, the framework's own onCreate, a process-wide default uncaught exception
 * handler, the onAfterCreate hook and finally third-party SDK setup. The SDK setup covers map
 * location privacy, push, the Tencent X5 web core, the global toast and the configured colours,
 * and it runs only once the stored agreement flag is true. Subclasses steer the sequence through
 * the protected hooks and the overridable getters.
 */
package com.pelnelix.ventures.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.exception.TMAppException;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.widget.toast.TMToast;

import java.util.HashMap;

public class TMApplication extends Application {
    private static final String TAG = "TMApplication";

    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    @Override
    public void onCreate() {
        // The hooks run in a fixed order: onPreCreate before the framework's onCreate,
        // onAfterCreate after the exception handler is installed, and SDK setup last.
        onPreCreate();
        super.onCreate();
        onCreating();
        onAfterCreate();
        initThirdSdk();
    }

    protected void onPreCreate() {

    }

    /**
     * 初始化分包方案，避免65535错误
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    protected void onAfterCreate() {

    }


    private void onCreating() {
        //Set uncaught exception handler
        if (isUncaughtException()) {
            Thread.setDefaultUncaughtExceptionHandler(getUncaughtExceptionHandler());
        }
    }

    protected void initThirdSdk() {
        // Without the stored agreement flag the method returns before any setup, toast and colour
        // initialisation included.
        if (!TMSharedPUtil.getTMAgreeAgreement(this)) {
            return;
        }
        //初始化高德地图SDK
        AMapLocationClient.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);

        //初始化极光推送
        //设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);

        //初始化腾讯Tbs SDK
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                // For a finish code below 100 the X5 core download is started again; an exception
                // from that retry is only logged.
                if (i < 100) {
                    try {
                        TbsDownloader.startDownload(getApplicationContext());
                    } catch (Exception e) {
                        TMLog.i(TAG,"下载X5内核失败");
                    }
                }
            }

            @Override
            public void onInstallFinish(int i) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }
        });

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                TMLog.i(TAG,"onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                TMLog.i(TAG,"onViewInitFinished："+b);
            }
        });

        //初始化全局Toast
        TMToast.init(this);

        //初始化颜色
        TMColorUtil.getInstance().initTMConfigColors(this);

    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler mUncaughtExceptionHandler) {
        this.mUncaughtExceptionHandler = mUncaughtExceptionHandler;
    }

    protected Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        // Falls back to the TMAppException singleton when no handler was set, and caches it in the
        // field so later calls return the same instance.
        if (mUncaughtExceptionHandler == null) {
            mUncaughtExceptionHandler = TMAppException.getInstance(this);
        }
        return mUncaughtExceptionHandler;
    }

    /**
     * 退出程序
     */
    public void exitApp(Boolean force) {
        TMLog.d(TAG, "退出程序");
    }

    /**
     * 是否捕获异常
     *
     * @return true Uncaught exception
     */
    protected boolean isUncaughtException() {
        return true;
    }

}
