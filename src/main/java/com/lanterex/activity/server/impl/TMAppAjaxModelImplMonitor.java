/*
 * Sends app monitoring logs to a separate monitoring host, reusing the app's API interface but
 * with its own manager. getInstance must run before addMonitorAppLog. Every getInstance call
 * rebuilds the static manager while keeping one instance.
 */
package com.lanterex.activity.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lanterex.activity.server.TMAppAjaxModelMonitor;
import com.lanterex.activity.server.apiserver.TMAppApiServer;
import com.lanterex.activity.server.config.TMAppUrlConfig;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMAppAjaxModelImplMonitor implements TMAppAjaxModelMonitor {

    static Context mContext;

    static TMAppAjaxModelImplMonitor instance;

    static TMApiManager tmApiManager;

    /**
     * Base URL for this client; the monitor log path is resolved against it instead of the app's
     * server URL.
     */
    static String MONITOR_URL = "http://monitor.vendor.example";

    public static TMAppAjaxModelImplMonitor getInstance(Context mContext) {
        TMAppAjaxModelImplMonitor.mContext = mContext;
        if (instance == null) {
            instance = new TMAppAjaxModelImplMonitor();
        }
        // Same setup as the app client's getInstance except for the base URL, so headers, logging
        // and SSL handling match.
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(MONITOR_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .addCache(false)
                .build();
        return instance;
    }

    //新增监控数据
    @Override
    public void addMonitorAppLog(JsonObject jsonObject, RxStringCallback callBack) {
        TMAppApiServer tmAppApiServer = tmApiManager.create(TMAppApiServer.class);
        // The JsonObject is serialised to a string and wrapped by Utils.createJson as the POST
        // body; the subscriber is labelled with the monitor path.
        tmApiManager.call(tmAppApiServer.addMonitorAppLog(Utils.createJson(jsonObject.toString())), new RxSubscriber<>(TMAppUrlConfig.ADD_MONITOR_APP_LOG, callBack));
    }

}
