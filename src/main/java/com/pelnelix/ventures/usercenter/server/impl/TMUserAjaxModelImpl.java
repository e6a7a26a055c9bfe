/*
 * Sends the user-centre requests that need no signed-in member. Each call method gets the
 * TMUserAcAPIService from a TMApiManager, builds one request with it and hands it back to the same
 * manager together with an RxSubscriber that wraps the caller's callback. The static factories
 * build that manager through build(). getInstance and getInstanceStart install it into the one
 * shared instance and replace whatever manager it held. getInstanceTemp and getInstanceA return
 * fresh instances that later factory calls leave untouched.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.server.TMUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.apiserver.TMUserAcAPIService;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The user-centre calls that need no signed-in user.
 */
public class TMUserAjaxModelImpl implements TMUserAjaxModel {

    /**
     * Created on the first shared() call and never reset, so every getInstance or getInstanceStart
     * caller receives this same object.
     */
    static TMUserAjaxModelImpl instance;

    /**
     * The only route for requests: shared() overwrites it on each shared-factory call, and the
     * per-call factories set it once.
     */
    private TMApiManager tmApiManager;

    /**
     * The shared instance; its manager is rebuilt on every call, so the current base URL is used.
     */
    public static TMUserAjaxModelImpl getInstance(Context mContext) {
        // Ten-second connect and read timeouts, with the encrypt header.
        return shared(build(mContext, 10, 10, true));
    }

    /**
     * The shared instance with the given timeouts (seconds), for calls at start-up that must not
     * hold the splash long.
     */
    public static TMUserAjaxModelImpl getInstanceStart(Context mContext, int connectTime, int readTime) {
        // Differs from getInstance only in the timeouts. Because the shared object is reused, a
        // later getInstance call puts it back on 10 s timeouts, even for a caller still holding
        // the reference.
        return shared(build(mContext, connectTime, readTime, true));
    }

    /**
     * An instance of its own, so that it leaves the shared one as it is.
     */
    public static TMUserAjaxModelImpl getInstanceTemp(Context mContext) {
        TMUserAjaxModelImpl model = new TMUserAjaxModelImpl();
        // Not stored in the static field, so later shared-factory calls cannot swap this manager.
        model.tmApiManager = build(mContext, 10, 10, true);
        return model;
    }

    /**
     * An instance of its own that sends no encrypt header (the public articles).
     */
    public static TMUserAjaxModelImpl getInstanceA(Context mContext) {
        TMUserAjaxModelImpl model = new TMUserAjaxModelImpl();
        // Passing false skips the encrypt header; otherwise built like getInstanceTemp.
        model.tmApiManager = build(mContext, 10, 10, false);
        return model;
    }

    private static TMUserAjaxModelImpl shared(TMApiManager manager) {
        if (instance == null) {
            instance = new TMUserAjaxModelImpl();
        }
        // Assigned even when the instance already exists, so the most recent factory call decides
        // the timeouts and header for every holder of the shared instance.
        instance.tmApiManager = manager;
        return instance;
    }

    /**
     * Reads TMServerConfig.BASE_URL at build time, so a change to it reaches the shared instance
     * on the next factory call. Response caching is switched off.
     */
    private static TMApiManager build(Context mContext, int connectTime, int readTime, boolean encryptHeader) {
        TMApiManager.Builder builder = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
                .connectTimeout(connectTime)
                .readTimeout(readTime)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addCache(false);
        if (encryptHeader) {
            // The header value is computed once here and then stays fixed for this manager's
            // lifetime.
            builder.addHeader(new TMEncryptBean().getEncryptHeaderNew());
        }
        return builder.build();
    }

    private TMUserAcAPIService server() {
        // Asks the manager for the service proxy again on every request rather than keeping one.
        return tmApiManager.create(TMUserAcAPIService.class);
    }

    @Override
    public void thirdLogin(String params, final RxStringCallback callback) {
        // The params string is turned into the request body by Utils.createJson. The endpoint path
        // given to RxSubscriber names the call for the callback.
        tmApiManager.call(server().thirdLogin(Utils.createJson(params)), new RxSubscriber<>("/Member/login/anotherLoginV2", callback));
    }

    @Override
    public void thirdLoginNotRequestPhone(String params, final RxStringCallback callback) {
        // Same body and callback handling as thirdLogin; only the service method and the endpoint
        // path differ.
        tmApiManager.call(server().thirdLoginNotRequestPhone(Utils.createJson(params)), new RxSubscriber<>("/Member/login/anotherLogin", callback));
    }

    @Override
    public void getPopupList(String params, RxStringCallback callback) {
        tmApiManager.call(server().getPopupList(Utils.createJson(params)), new RxSubscriber<>("/Api/Popup/getPopupList", callback));
    }

    @Override
    public void getPopupList(String token, String params, RxStringCallback callback) {
        // The token overload sends the same body plus the token and reports under the same path as
        // the one-argument version.
        tmApiManager.call(server().getPopupList(token, Utils.createJson(params)), new RxSubscriber<>("/Api/Popup/getPopupList", callback));
    }

    @Override
    public void sendMsgV2(String params, final RxStringCallback callback) {
        tmApiManager.call(server().sendMsgV2(Utils.createJson(params)), new RxSubscriber<>("/member/member/sendMsgV2", callback));
    }

    @Override
    public void getAdvList(final RxStringCallback callback) {
        tmApiManager.call(server().getAdvList(), new RxSubscriber<>("/member/adv/getAdvList.html", callback));
    }

    @Override
    public void getBackground(final RxStringCallback callback) {
        // getBackground maps onto the service's getBackGroupPic call.
        tmApiManager.call(server().getBackGroupPic(), new RxSubscriber<>("/api/system/getBackGroupPic", callback));
    }

    @Override
    public void getReliefArticle(final RxStringCallback callback) {
        tmApiManager.call(server().getReliefArticle(), new RxSubscriber<>("/Member/Article/getReliefArticle.html", callback));
    }

    @Override
    public void getConfigs(final RxStringCallback callback) {
        tmApiManager.call(server().getConfigs(), new RxSubscriber<>("/api/Configs/getConfigs", callback));
    }

    @Override
    public void getConfigs(String token, final RxStringCallback callback) {
        // Same path label as the token-less getConfigs, so a callback cannot tell the two
        // overloads apart by it.
        tmApiManager.call(server().getConfigs(token), new RxSubscriber<>("/api/Configs/getConfigs", callback));
    }

    @Override
    public void getInviteConfigs(final RxStringCallback callback) {
        tmApiManager.call(server().getInviteConfigs(), new RxSubscriber<>("/api/Invite/getConfigs", callback));
    }

    @Override
    public void getUnitInviteCode(String param, final RxStringCallback callback) {
        tmApiManager.call(server().getUnitInviteCode(Utils.createJson(param)), new RxSubscriber<>("/api/Invite/getUnitInviteCode", callback));
    }

    @Override
    public void getMemberPageOne(RxStringCallback callback) {
        tmApiManager.call(server().getMemberPageOne(), new RxSubscriber<>("/api/Memberpage/getMemberpageOne", callback));
    }

    @Override
    public void addDownload(String type, RxStringCallback callback) {
        // The type is passed to the service as a raw string and is not wrapped by createJson.
        tmApiManager.call(server().addDownload(type), new RxSubscriber<>("/api/Downloads/plus", callback));
    }

    @Override
    public void checkUpdateClient(String version, String type, RxStringCallback callback) {
        // Version and type go to the service as they are, also without createJson.
        tmApiManager.call(server().checkUpdateClient(version, type), new RxSubscriber<>("/api/system/checkUpdateClient", callback));
    }
}
