/*
 * Routes a tap on a discover banner or module to its target and reports it. clickService posts a
 * click statistics event on the EventBus. It then acts on the item's form: it launches a mini
 * program through TMShareUtil, or it starts TMWebContainerActivity
 * (FindThreeFragmentAutoFullActivity for auto-full URLs) with a Bundle describing a web page or an
 * app. URL flags are read by getValueByName, which scans the query string. goApp, goToMarket and
 * isAppInstalled open an installed app by package name or fall back to its store page.
 */
package com.quavovik.tm_own_find.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentAutoFullActivity;
import com.quavovik.tm_own_find.view.discover_new.bean.DiscoverBannerItem;
import com.quavovik.tm_own_find.view.discover_new.bean.DiscoverModelItem;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AppUtil {

    /**
     * Reads username, an optional path (empty when absent) and type from param, then hands them to
     * TMShareUtil.goWXApp. A null or JSON-null param does nothing, and the listener only logs the
     * outcome.
     */
    public static void goWxApp(final Context context, JsonObject param) {
        if (param == null || param.isJsonNull()) {
            return;
        }
        String username = param.get("username").getAsString();//小程序的原始id
        String path = "";
        if (param.has("path")) {
            path = param.get("path").getAsString();//小程序页面的路径
        }
        int type = param.get("type").getAsInt();//拉起小程序的类型
        TMShareUtil.getInstance(context).goWXApp(username, path, type, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("sharemm4", "拉起小程序完成");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("sharemm4", "拉起小程序失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("sharemm4", "拉起小程序取消");
            }
        });
    }

    /**
     * True only when the URL's isAutoFull parameter is exactly "1"; clickService uses this to pick
     * the full-screen activity.
     */
    public static boolean isAutoFull(String browserUrl) {
        String isAutoFull = getValueByName(browserUrl, "isAutoFull");
        if ("1".equals(isAutoFull)) {
            return true;
        }
        return false;
    }

    public static boolean isNewJS(String browserUrl) {
        String newjs = getValueByName(browserUrl, "isNewJS");
        String isnewjs = getValueByName(browserUrl, "isnewjs");
        if ("1".equals(newjs) || "1".equals(isnewjs)) {
            return true;
        }
        return false;
    }

    /**
     * 获取url中的参数值
     * @Params url :  url网络地址
     *         name ： 参数名
     * @Return 参数值
     */
    public static String getValueByName(String url, String name) {
        // Takes the text after the first '?' (the whole string when there is none, since indexOf
        // gives -1) and splits it on '&'. It returns the first segment containing name, with
        // "name=" removed, so "a?x=2&isAutoFull=1" with isAutoFull gives "1". It returns an empty
        // string when no segment matches.
        String[] urlArray = url.substring(url.indexOf("?") + 1).split("&");
        for (String itemUrl : urlArray) {
            if (itemUrl.contains(name)) {
                return itemUrl.replace(name + "=", "");
            }
        }
        return "";
    }

    public static void reportPageDurationEvent(String id, String name, int type) {
    }

    /**
     * The data object is serialized to a string and stored inside the outer object. The outer
     * object is then serialized again into the TMDataStatisticsEvent posted on the default
     * EventBus, with the fixed code 30001.
     */
    public static void reportClickServiceEvent(String id, String name) {
        TMDataStatisticsEvent clickServiceEvent = new TMDataStatisticsEvent();
        JsonObject clickServiceEventJson = new JsonObject();
        clickServiceEventJson.addProperty(TMDataStatisticsEvent.KEY_EVENT_ID, "30001");
        clickServiceEventJson.addProperty(TMDataStatisticsEvent.KEY_EVENT_TYPE, TMDataStatisticsEvent.EVENT_TYPE_NORMAL);
        JsonObject clickServiceEventData = new JsonObject();
        clickServiceEventData.addProperty("EventCode", "30001");
        clickServiceEventData.addProperty("EventName", "点击服务");
        clickServiceEventData.addProperty("PageType", "服务");
        clickServiceEventData.addProperty("ServiceId", id);
        clickServiceEventData.addProperty("ServiceName", name);
        clickServiceEventJson.addProperty(TMDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(clickServiceEventData));
        clickServiceEvent.setData(new Gson().toJson(clickServiceEventJson));
        EventBus.getDefault().post(clickServiceEvent);
    }

    public static void clickService(Context context, DiscoverBannerItem item) {
        clickService(context, item.getForm(), String.valueOf(item.getId()), item.getXBannerTitle()
                , item.getUrl(), item.getAndroidInfo(), item.getParam());
    }

    public static void clickService(Context context, DiscoverModelItem item) {
        clickService(context, item.getForm(), String.valueOf(item.getId()), item.getModelName()
                , item.getUrl(), item.getAndroidInfo(), item.getParam());
    }

    /**
     * form 2 launches a mini program and returns without starting an activity. form 0 opens url as
     * a web page. form 1 passes packageName under the "url" key with type 1. Any other form still
     * starts TMWebContainerActivity, carrying only model_id and model_name.
     */
    public static void clickService(Context context, int form, String modalSign, String modalName, String url, String packageName, JsonObject param){
        // 上报点击事件
        reportClickServiceEvent(modalSign, modalName);
        // 上报进入事件
        reportPageDurationEvent(modalSign, modalName, 1);
        Intent intent = null;
        if (2 == form) {
            //小程序
            AppUtil.goWxApp(context, param);
            return;
        }
        Gson gson = new Gson();
        intent = new Intent(context, TMWebContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("model_id", modalSign);
        bundle.putString("model_name", modalName);
        if (form == 0) {
            //web
            bundle.putInt("type", 2);
            // A relative server URL gets BASE_URL before the auto-full check, so the flag is read
            // from the final address.
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = TMServerConfig.BASE_URL + url;
            bundle.putString("url", url);
            if (AppUtil.isAutoFull(url)) {
                // Swapping the intent here keeps the extras, because the bundle is attached only
                // at the end.
                intent = new Intent(context, FindThreeFragmentAutoFullActivity.class);
            }
            // param is serialized as it stands; a null JsonObject becomes the string "null".
            bundle.putString("param", gson.toJson(param));
        } else if (1 == form) {
            //app
            bundle.putString("url", packageName);
            bundle.putString("param", gson.toJson(param));
            bundle.putInt("type", 1);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the app named by the "package" key if it is installed and has a launch intent, and
     * does nothing if it has none. A missing app sends the user to its store page.
     */
    public static void goApp(final Context context, JsonObject param) {
        if (param == null || param.isJsonNull()) {
            return;
        }
        String packageName = param.get("package").getAsString();
        if (isAppInstalled(context, packageName)) {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        } else {
            goToMarket(context, packageName);
        }
    }

    public static void goToMarket(Context context, String packageName) {
        try {
            // Any exception from starting the view intent, such as no app handling market: links,
            // is caught and the call does nothing.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws for an unknown package, and that exception is what yields
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
