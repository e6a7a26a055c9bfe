/*
 * Runs the app's configuration and share poster requests through one shared network manager. A
 * getInstance variant must be called first. Each such call keeps the same single instance but
 * rebuilds the static manager, so the most recent builder settings apply to every later request
 * from any holder of the instance. Each string-callback method builds the Retrofit interface from
 * that manager and hands the Observable, with a subscriber labelled by its path, to the manager to
 * run.
 */
package com.lanterex.activity.server.impl;

import android.content.Context;

import com.lanterex.activity.server.TMAppAjaxModel;
import com.lanterex.activity.server.apiserver.TMAppApiServer;
import com.lanterex.activity.server.config.TMAppUrlConfig;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.networkV2.converter.CustomGsonConverterFactory;
import com.pelnelix.ventures.networkV2.model.TMBaseObjectModel;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import io.reactivex.Observable;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMAppAjaxModelImpl implements TMAppAjaxModel {

    static Context mContext;

    static TMAppAjaxModelImpl instance;

    /**
     * Replaced on every getInstance or getInstanceNew call, so requests made after a later call
     * use that call's timeouts and converter.
     */
    static TMApiManager tmApiManager;


    public static TMAppAjaxModelImpl getInstance(Context mContext) {
        TMAppAjaxModelImpl.mContext = mContext;
        if (instance == null) {
            instance = new TMAppAjaxModelImpl();
        }
        // Built anew each time, even when the instance already exists; this variant uses the stock
        // Gson converter and the builder's default timeouts.
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .addCache(false)
                .build();
        return instance;
    }

    public static TMAppAjaxModelImpl getInstanceNew(Context mContext,int connectTime,int readTime) {
        TMAppAjaxModelImpl.mContext = mContext;
        if (instance == null) {
            instance = new TMAppAjaxModelImpl();
        }
        // Same base URL, headers, logging and SSL setup as getInstance, but with caller-given
        // connect and read timeouts and the custom Gson converter; the share poster service, for
        // example, passes 2 and 2.
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
                .connectTimeout(connectTime)
                .readTimeout(readTime)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCache(false)
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .build();
        return instance;
    }


    @Override
    public void getStartConfig(final RxStringCallback callback) {
        // Creating the interface per call picks up whichever manager is current at that moment.
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        tmApiManager.call(server.getStartConfig(), new RxSubscriber<>(TMAppUrlConfig.GET_START_CONFIG, callback));
    }

    @Override
    public void getStartConfig(int id, final RxStringCallback callback) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        tmApiManager.call(server.getStartConfig(id), new RxSubscriber<>(TMAppUrlConfig.GET_START_CONFIG, callback));
    }

    @Override
    public void getStartConfigNew(int id, RxStringCallback callback) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        tmApiManager.call(server.getStartConfigNew(id), new RxSubscriber<>(TMAppUrlConfig.GET_START_CONFIG_NEW, callback));
    }

    @Override
    public void getConfig(String jsonString, RxStringCallback callBack) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        // The string is wrapped by Utils.createJson into the POST body rather than sent as a query
        // parameter.
        tmApiManager.call(server.getConfig(Utils.createJson(jsonString)),new RxSubscriber<>(TMAppUrlConfig.GET_CONFIG,callBack));
    }


    @Override
    public void checkUpdateClient(String version, String clientType, RxStringCallback callback) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        tmApiManager.call(server.checkUpdateClient(version,clientType), new RxSubscriber<>(TMAppUrlConfig.CHECK_UPDATE_CLIENT, callback));
    }

    @Override
    public Observable<TMBaseObjectModel<TMSharePosterConfig>> getSharePosterConfig() {
        TMAppApiServer appApiServer = tmApiManager.create(TMAppApiServer.class);
        // Unlike the other methods, the request is not handed to the manager: nothing is sent
        // until the caller subscribes, and the caller chooses threads and retries.
        return appApiServer.getSharePosterConfig();
    }
}
