/*
 * Fetches the address, credential and id for one video upload from the server. getInstance must
 * run first: it fills the static manager that getUploadVideoToken uses, which is null until then.
 * Each getInstance call replaces that manager for every holder of the instance.
 * getUploadVideoToken creates the service from the current manager and parses the string answer
 * into the envelope. It passes code, msg and data to the caller's callback, and passes errors and
 * cancels through unchanged.
 */
package com.pelnelix.ventures.inf.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMVideoTokenCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.bean.TMVideoToken;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.inf.TMIVideoModel;
import com.pelnelix.ventures.networkV2.model.TMBaseObjectModel;
import com.pelnelix.ventures.service.TMVideoAPIService;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import java.util.Map;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMIVideoModelImpl implements TMIVideoModel {

    /**
     * Used here only as the first argument to RxSubscriber, not as the request path.
     */
    private static final String GET_UPLOAD_VIDEO_TOKEN = "/system/Vodvideo/createUploadVideo";

    static TMIVideoModelImpl instance;

    /**
     * Shared by all callers of the single instance and rebuilt by each getInstance call.
     */
    static TMApiManager tmApiManager;

    /**
     * One instance; the manager is rebuilt on every call so the current base URL is used.
     */
    public static TMIVideoModel getInstance(Context mContext) {
        if (instance == null) {
            instance = new TMIVideoModelImpl();
        }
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

    @Override
    public void getUploadVideoToken(String token, Map<String, Object> params, final TMVideoTokenCallback<TMVideoToken> callback) {
        // The service is created from whatever manager the latest getInstance call built.
        TMVideoAPIService server = tmApiManager.create(TMVideoAPIService.class);
        tmApiManager.call(server.getUploadVideoToken(token, params), new RxSubscriber<>(GET_UPLOAD_VIDEO_TOKEN, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson fills data as a
                // TMVideoToken rather than a map.
                TMBaseObjectModel<TMVideoToken> model = GsonUtil.gson.fromJson(response, new TypeToken<TMBaseObjectModel<TMVideoToken>>() {
                }.getType());
                // The code is passed on as is, so callers must check it for success themselves.
                callback.onNext(tag, model.getCode(), model.getMsg(), model.getData());
            }

            @Override
            public void onError(Object tag, Throwable e) {
                callback.onError(tag, e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                callback.onCancel(tag, e);
            }
        }));
    }
}
