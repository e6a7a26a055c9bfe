/*
 * Holds one shared instance whose API manager is rebuilt on every getInstance call, so each call
 * picks up the token saved at that moment. getIndexStyle then sends its request through the
 * manager built last, which means callers must get the instance before making the call.
 */
package com.example.pengpai.server.model;

import android.content.Context;
import android.text.TextUtils;

import com.example.pengpai.server.apiserver.PoliticsAPIService;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The ask-politics module's server calls; each carries the saved token (header "token") if any.
 */
public class PoliticsModelImpl {

    private static PoliticsModelImpl instance;
    private TMApiManager tmApiManager;

    public static PoliticsModelImpl getInstance(Context context) {
        if (instance == null) {
            instance = new PoliticsModelImpl();
        }
        Map<String, String> headers = new HashMap<>();
        String token = TMSharedPUtil.getTMToken(context);
        // With an empty or missing token the headers map stays empty, so the request goes out
        // without a token header.
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        instance.tmApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context.getApplicationContext()))
                .addHeader(headers)
                .addCache(false)
                .build();
        return instance;
    }

    /**
     * Needs getInstance to have run first, since tmApiManager is only set there; the subscriber,
     * tagged getIndexStyle, passes the answer on to callback.
     */
    public void getIndexStyle(RxStringCallback callback) {
        PoliticsAPIService server = tmApiManager.create(PoliticsAPIService.class);
        tmApiManager.call(server.getIndexStyle(), new RxSubscriber<>("getIndexStyle", callback));
    }
}
