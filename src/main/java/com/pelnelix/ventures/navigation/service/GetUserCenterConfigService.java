/*
 * Runs as a started service that fetches the user-center configuration with the saved token,
 * trying up to three times, and turns the result into events for the splash screen. A reply with a
 * code is saved. Its key/value entries update shared preferences for the forbidden settings and
 * the report switch, and post AppPlaster and statistics-switch events through EventBus. On a
 * cancel or a third failure, the forbidden settings come from the saved base config instead.
 * callbackToSplash is the common exit: it posts an AppForbiddenControlEvent and stops the service
 * with the latest start id.
 */
package com.pelnelix.ventures.navigation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.event.AppForbiddenControlEvent;
import com.pelnelix.ventures.navigation.event.AppPlaster;
import com.pelnelix.ventures.navigation.event.EnableBaiduStatisticsEvent;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

public class GetUserCenterConfigService extends Service {
    private static final String LOG_TAG = "GetUserCenterConfigService";
    /**
     * Counts request attempts. It is never reset, so all start commands on one instance share the
     * three-try limit.
     */
    private int getUserCenterConfigsTimes;
    /**
     * Latest start id, passed to stopSelf so the service stops only if no newer start command has
     * arrived.
     */
    private int startId;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //获取配置信息
        TMBaseConfig mTMBaseConfig = TMSharedPUtil.getTMBaseConfig(getApplicationContext());
        // Nothing is requested when no base config is saved. While BASE_URL still holds the
        // built-in default address, it is replaced by the domain from the saved base config before
        // the request.
        if (mTMBaseConfig != null) {
            if (TMServerConfig.BASE_URL.equals("http://203.0.113.10")) {
                TMServerConfig.BASE_URL = mTMBaseConfig.getDomain();
            }
            getUserCenterConfigs();
        }
        this.startId = startId;
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 请求个人中心的配置
     */
    private void getUserCenterConfigs() {
        // Attempts run while the incremented count is below 4, so calls 1 to 3 send a request and
        // any later call does nothing.
        getUserCenterConfigsTimes++;
        if (getUserCenterConfigsTimes < 4) {
            String token = TMSharedPUtil.getTMToken(this);
            TMUserAjaxModelImpl.getInstanceStart(this, 2, 2).getConfigs(token, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {

                    JsonObject asJsonObject = null;
                    if (response != null) {
                        Gson gson = new Gson();
                        asJsonObject = gson.fromJson(response, JsonObject.class);
                    }
                    // A null or code-less response is treated as a failed attempt through this
                    // callback's own onError, which retries or falls back.
                    if (asJsonObject == null || !asJsonObject.has("code")) {
                        onError(null, null);
                        return;
                    }
                    boolean isSuccess = false;
                    TMLog.i(LOG_TAG, "onNext: 获取个人中心配置成功====>" + getUserCenterConfigsTimes);
                    // 将配置数据保存一份到本地
                    TMSharedPUtil.saveTMUserCenterConfig(GetUserCenterConfigService.this, response);
                    if (200 == asJsonObject.get("code").getAsInt() && asJsonObject.has("data")) {

                        JsonObject data = asJsonObject.getAsJsonObject("data");

                        int forbidden_do = 0;
                        String forbidden_tips = "";
                        String forbidden_image = "";
                        // 只有收到禁用相关的配置项时才视为成功
                        if (data.has("data")) {
                            JsonArray asJsonArray = data.getAsJsonArray("data");
                            if (asJsonArray != null && asJsonArray.size() > 0) {
                                for (int i = 0; i < asJsonArray.size(); i++) {
                                    switch (asJsonArray.get(i).getAsJsonObject().get("key").getAsString()) {
                                        case "forbidden_do":
                                            // Stored in the tm_sp preferences so later reads see
                                            // the newest value.
                                            TMSharedP.putInt(GetUserCenterConfigService.this, "tm_sp", "forbidden_do", asJsonArray.get(i).getAsJsonObject().get("value").getAsInt());
                                            forbidden_do = asJsonArray.get(i).getAsJsonObject().get("value").getAsInt();
                                            isSuccess = true;
                                            break;

                                        case "forbidden_tips":
                                            TMSharedP.putString(GetUserCenterConfigService.this, "tm_sp", "forbidden_tips", asJsonArray.get(i).getAsJsonObject().get("value").getAsString());
                                            forbidden_tips = asJsonArray.get(i).getAsJsonObject().get("value").getAsString();
                                            isSuccess = true;
                                            break;

                                        case "forbidden_image":
                                            TMSharedP.putString(GetUserCenterConfigService.this, "tm_sp", "forbidden_image", asJsonArray.get(i).getAsJsonObject().get("value").getAsString());
                                            forbidden_image = asJsonArray.get(i).getAsJsonObject().get("value").getAsString();
                                            isSuccess = true;
                                            break;

                                        case "report_switch":
                                            int switchOpen = asJsonArray.get(i).getAsJsonObject().get("value").getAsInt();
                                            TMSharedPUtil.saveShareReportSwitch(GetUserCenterConfigService.this, switchOpen);
                                            break;

                                        case "appPlaster":
                                            //触发灰度控制
                                            handleGrayedOut(asJsonArray.get(i).getAsJsonObject());
                                            break;

                                        case "Baidu_Tj_Switch":
                                            int baiDuTjSwitch = asJsonArray.get(i).getAsJsonObject().get("value").getAsInt();
                                            //发送EventBus
                                            EnableBaiduStatisticsEvent event = new EnableBaiduStatisticsEvent();
                                            event.setBaiDuTjSwitch(baiDuTjSwitch);
                                            // Posted immediately for each such entry, independent
                                            // of the splash result.
                                            EventBus.getDefault().post(event);
                                            break;

                                    }
                                }
                            }
                        }
                        // Reached for every 200 reply that has data, even when no forbidden key
                        // arrived.
                        callbackToSplash(isSuccess, forbidden_do, forbidden_tips, forbidden_image);
                    } else {
                        onError(null, null);
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    TMLog.i(LOG_TAG, "onError: 获取个人中心配置失败====>" + getUserCenterConfigsTimes);
                    // 3次都失败，改用本地保存的基础配置
                    if (getUserCenterConfigsTimes == 3) {
                        getBaseConfigForbiddenConfig();
                    } else {
                        getUserCenterConfigs();
                    }

                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    TMLog.i(LOG_TAG, "onCancel: 获取个人中心配置取消====>" + getUserCenterConfigsTimes);
                    // A cancel skips any remaining retries and goes straight to the saved
                    // fallback.
                    getBaseConfigForbiddenConfig();
                }
            });
        }
    }

    /**
     * Builds the forbidden settings from the saved base config string and reports them as a
     * success, so the splash still gets a result. The defaults are forbidden_do 0, a maintenance
     * tip and no image.
     */
    private void getBaseConfigForbiddenConfig() {
        Gson gson = new Gson();
        // 请求失败，将用上一次保存的json配置数据处理
        String baseConfigString = TMSharedPUtil.getTMBaseConfigString(this);
        int forbidden_do = 0;
        String forbidden_tips = "系统维护中，请稍后访问";
        String forbidden_image = "";
        if (!TextUtils.isEmpty(baseConfigString)) {
            JsonObject tmBaseConfigJson = gson.fromJson(baseConfigString, JsonObject.class);
            // If forbidden_do is present, forbidden_tips and forbidden_image are read as well.
            if (tmBaseConfigJson != null && tmBaseConfigJson.has("forbidden_do")) {
                forbidden_do = tmBaseConfigJson.get("forbidden_do").getAsInt();
                forbidden_tips = tmBaseConfigJson.get("forbidden_tips").getAsString();
                forbidden_image = tmBaseConfigJson.get("forbidden_image").getAsString();
            }
        }
        // 回调到启动页通报结果
        callbackToSplash(true, forbidden_do, forbidden_tips, forbidden_image);
        //默认开启百度统计
        EnableBaiduStatisticsEvent event = new EnableBaiduStatisticsEvent();
        // With no server value available, statistics are switched on (1).
        event.setBaiDuTjSwitch(1);
        EventBus.getDefault().post(event);
    }

    /**
     * 灰度控制
     */
    private void handleGrayedOut(final JsonObject data) {

        //刷新所有页面的灰度控制
        TMSharedP.putString(this, "appPlaster", "appPlaster", GsonUtil.gson.toJson(data));
        // The entry JSON is both saved under appPlaster and posted as an AppPlaster event, so
        // readers of either source see the same data.
        AppPlaster appPlaster = new AppPlaster();
        appPlaster.setData(GsonUtil.gson.toJson(data));
        EventBus.getDefault().post(appPlaster);
        TMLog.i(LOG_TAG, "run: 接口请求真慢");
        // A direct call only runs the onDestroy override; the service stays started until stopSelf
        // runs in callbackToSplash.
        onDestroy();
    }

    /**
     * Shared exit for reporting results: it posts the forbidden-control event and then asks the
     * service to stop.
     */
    private void callbackToSplash(boolean isSuccess, int forbidden_do, String forbidden_tips, String forbidden_image) {
        AppForbiddenControlEvent event = new AppForbiddenControlEvent(isSuccess, forbidden_do, forbidden_tips, forbidden_image);
        EventBus.getDefault().post(event);
        stopSelf(startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }
}
