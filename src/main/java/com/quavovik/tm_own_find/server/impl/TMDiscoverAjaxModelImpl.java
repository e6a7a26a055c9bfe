/*
 * Implements the discover request contract on top of TMApiManager. getInstance creates the single
 * instance lazily and, on every call, builds a fresh manager with the base URL, an RxJava2 call
 * adapter, a Gson converter, a log interceptor, caching off, an SSL factory and an encrypted
 * header. Each request method creates the TMUserAcAPIService proxy from the current manager,
 * builds its call and hands it to the manager with an RxSubscriber carrying a path string and the
 * caller's callback. Because the instance and the manager are static, getInstance must run before
 * any request, and the context of the latest call decides the client used by all later requests.
 */
package com.quavovik.tm_own_find.server.impl;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.quavovik.tm_own_find.server.TMDiscoverAjaxModel;
import com.quavovik.tm_own_find.server.apiserver.TMUserAcAPIService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMDiscoverAjaxModelImpl implements TMDiscoverAjaxModel {

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    static TMDiscoverAjaxModelImpl instance;
    /**
     * Shared by all request methods. It is replaced on every getInstance call and is null until
     * the first one, so a request made before then fails with a NullPointerException at
     * tmApiManager.create.
     */
    static TMApiManager tmApiManager;

    public static TMDiscoverAjaxModelImpl getInstance(Context context) {
        if (instance == null) {
            instance = new TMDiscoverAjaxModelImpl();
        }
        // Rebuilt even when the instance already exists, so the encrypted header from
        // TMEncryptBean is computed anew on each call; the SSL factory is built from the
        // application context rather than the passed context.
        tmApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addCache(false)
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .build();

        return instance;
    }

    @Override
    public void discoverInfo(RxStringCallback rxStringCallback) {
        // A new service proxy is created for each request from whichever manager the latest
        // getInstance built.
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(acapiService.discoverInfo(), new RxSubscriber<>("/tmgc_discover/Modelclient/discoverInfo", rxStringCallback));
    }

    @Override
    public void discoverInfoNew(RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(acapiService.discoverInfoNew(), new RxSubscriber<>("/clzjcscscs_i2caN/Modelclient/discoverInfo", rxStringCallback));
    }

    @Override
    public void getHistoryAppConf(RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(acapiService.getHistoryAppConf(), new RxSubscriber<>("/clzjcscscs_i2can/Systemclient/getHistoryAppConf", rxStringCallback));
    }

    @Override
    public void getHistoryApp(int page, RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(acapiService.getHistoryApp(page), new RxSubscriber<>("/clzjcscscs_i2can/Systemclient/getHistoryApp", rxStringCallback));
    }

    @Override
    public void setHistoryApp(String app_id, RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        // app_id is passed through Utils.createJson rather than sent raw.
        tmApiManager.call(acapiService.setHistoryApp(Utils.createJson(app_id)), new RxSubscriber<>("/clzjcscscs_i2can/Systemclient/setHistoryApp", rxStringCallback));
    }

    @Override
    public void getWeather(int page, double longitude, double latitude, RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        // page, longitude and latitude are forwarded unchanged.
        tmApiManager.call(acapiService.getWeather(page, longitude, latitude), new RxSubscriber<>("/clzjcscscs_i2can/layoutclient/getWeather", rxStringCallback));
    }

    @Override
    public void getAdvancedLayoutInfo(String app_id, RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);

        // A null or empty app_id leaves the map with no id entry, so the request carries no id at
        // all rather than an empty one.
        Map<String, Object> map = new HashMap<>();
        if(!TextUtils.isEmpty(app_id)){
            map.put("id", app_id);
        }
        tmApiManager.call(acapiService.getAdvancedLayoutInfo(map), new RxSubscriber<>("/clzjcscscs_i2can/layoutclient/getLayoutInfo", rxStringCallback));
    }

    @Override
    public void getBannerShow(RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(acapiService.getBannerShow(), new RxSubscriber<>("/clzjcscscs_i2can/systemclient/getbannershow", rxStringCallback));
    }

    @Override
    public void getRecentUsed(String layout_id, String classify_id, RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        Map<String, Object> map = new HashMap<>();
        // The same rule applies to classify_id, while layout_id is passed as-is, even when it is
        // empty.
        if(!TextUtils.isEmpty(classify_id)){
            map.put("id", classify_id);
        }
        tmApiManager.call(acapiService.getRecentUsed(layout_id , map), new RxSubscriber<>("/clzjcscscs_i2can/layoutclient/getLayoutInfo", rxStringCallback));
    }

    @Override
    public void addRecentUsed(String analysis_id, String relative_id, RxStringCallback rxStringCallback) {
        TMUserAcAPIService acapiService = tmApiManager.create(TMUserAcAPIService.class);
        // Only relative_id goes through Utils.createJson; analysis_id is passed directly to the
        // service method.
        tmApiManager.call(acapiService.addRecentUsed(analysis_id,Utils.createJson(relative_id)), new RxSubscriber<>("/clzjcscscs_i2can/layoutclient/addRecent", rxStringCallback));
    }
}
