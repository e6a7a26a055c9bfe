/*
 * Builds one Retrofit-based API client for popup-related calls and keeps it in a static field. It
 * uses the shared base URL, RxJava2 and Gson adapters, logging, an SSL socket factory and an
 * encrypted header. getHaveTask sends its params string to the service and delivers the result to
 * the given callback through an RxSubscriber tagged with the endpoint path.
 */
package com.pelnelix.ventures.activity.popup.api;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityApiModel {
    private  static ActivityApiModel sInstance;
    private  ActivityApiService mApiService;
    private  TMApiManager mApiManager;

    public ActivityApiModel(Context context) {
        init(context);
    }

    /**
     * 获取实例
     */
    public  static ActivityApiModel getInstance(Context context) {
        // The first call's context builds the client. Later calls return that same instance and
        // ignore the context passed in.
        if (sInstance == null) {
            sInstance = new ActivityApiModel(context);
        }
        return sInstance;
    }

    /**
     * 初始化api
     */
    private  void init(Context context) {
        // The header is computed once here, so every later request through this client carries the
        // same header values.
        mApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .addCache(false)
                .build();
        mApiService = mApiManager.create(ActivityApiService.class);
    }

    public void getHaveTask(String params, RxStringCallback callback) {
        String function = "/tenma01yyzj_rgzro/Task/getHaveTask";
        // The function path is given to RxSubscriber together with the callback, which receives
        // the response as a string.
        mApiManager.call(this.mApiService.getHaveTask(params), new RxSubscriber<>(function,callback));
    }


}
