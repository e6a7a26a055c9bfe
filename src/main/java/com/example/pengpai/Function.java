/*
 * Bridges a hybrid page running in a WebView to native Android features. excute takes a JSON
 * message from the page, reads its fcName, and then dispatches on the UI thread to a handler for
 * sharing, navigation, file upload, location, audio recording, login or page settings. Handlers
 * that answer call a named global JavaScript function through webView.loadUrl, passing a JSON
 * string inside single quotes; static helpers push back, login and logout events to the page the
 * same way. Instance state is the owning Context, the hosting BaseFragment, the pending upload
 * listener and the two bar heights, while the static sContext and mTitle are shared by every
 * instance.
 */
package com.example.pengpai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.filter.VideoDurationFilter;
import com.pelnelix.ventures.h5.audio.recorder.TMAudioRecorder;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMTextShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.Glide4Engine;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler that finishes a screen, runs on the UI thread or launches the picker casts
 * mContext to Activity. The Context given to a constructor must therefore be an Activity for those
 * messages to work.
 */
public class Function {
    private final static String TAG = "Function";
    /**
     * These are request codes for the media picker. uploadFile passes 12131 for images and for
     * mixed media and 12132 for video, so the Activity's result handling must match on these
     * values.
     */
    private static final int PICK_IMG = 12131;
    private static final int PICK_VIDEO = 12132;
    private static final int PICK_CAPTURE_IMG = 12133;
    private static final int PICK_CAPTURE_VIDEO = 12134;
    /**
     * Because this is static, a title set once is shared by every instance. It is sent to the page
     * as homeTitle and as title, and Gson writes it as JSON null while it is unset.
     */
    public static String mTitle;
    /**
     * This is the hosting fragment. uploadFile reaches its Activity to launch the picker, and
     * changePageLevel reports the new level to it.
     */
    public  BaseFragment mFragment;
    private Context mContext;
    /**
     * The application context is kept statically so the static getToken and nativeLoginCallback
     * can read the stored token without an instance. It stays null until the first constructor
     * runs.
     */
    private static Context sContext;
    /**
     * This holds the listener built for the latest uploadFile message; each new message replaces
     * it. It is also handed to the TMActivity that receives the picker result.
     */
    private TMActivity.Upload mUpload;
    private final Gson gson = new Gson();
    /**
     * The title bar and status bar heights are sent to the page as one headerHeight text joined
     * with a comma.
     */
    private int mTitleBarHeight = 48;
    private int mStatusBarHeight = 20;

    /**
     * Uses the default heights, so headerHeight reaches the page as 48,20.
     */
    Function(Context context, BaseFragment baseFragment) {
        mContext = context;
        sContext = context.getApplicationContext();
        mFragment = baseFragment;
        mTitleBarHeight = 48 ;
        mStatusBarHeight = 20  ;
    }

    /**
     * Lets the caller supply the heights, and no unit conversion is done here. For example, 56 and
     * 24 make headerHeight 56,24.
     */
    Function(Context context, BaseFragment baseFragment,int title_height,int status_height) {
        mContext = context;
        sContext = context.getApplicationContext();
        mFragment = baseFragment;
        mTitleBarHeight = title_height ;
        mStatusBarHeight = status_height  ;
    }

    /**
     * Entry point for page messages. The JSON is parsed on the calling thread, and a message
     * without fcName is dropped silently. Everything else, including the data lookups, runs later
     * inside runOnUiThread, so this method returns before the handler has run and any exception
     * from a handler surfaces on the UI thread.
     */
    public void excute(String json, final WebView webView) {
        JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
        if (jsonObject.has("fcName")) {
            ((Activity) mContext).runOnUiThread(() -> {
            // The fcName string selects exactly one case, and unmatched names fall through to the
            // logging default.
            switch (jsonObject.get("fcName").getAsString()) {
                case "exitApp":
                    exitApp();
                    break;
                case "homeBackClicked":
                    homeBackClicked(webView);
                    break;
                case "goToShare":
                    // Share fields are optional: strings default to empty and type defaults to 0,
                    // and the page's url key is passed on as the shared link. For data {title:
                    // "A", url: "u", type: 2}, goToShare receives title A, empty content and
                    // thumb, link u and type 2.
                    JsonObject shareObject = jsonObject.get("data").getAsJsonObject();
                        if(shareObject ==null){
                            return;
                        }
                    String title = shareObject.has("title")?shareObject.get("title").getAsString():"";
                    String content = shareObject.has("content")?shareObject.get("content").getAsString():"";
                    String image = shareObject.has("thumb")?shareObject.get("thumb").getAsString():"";
                    int type = shareObject.has("type")?shareObject.get("type").getAsInt():0;
                    String news_id = shareObject.has("url")?shareObject.get("url").getAsString():"";
                    goToShare(webView, title, content, news_id, image,type);
                break;
                case "skipToDetailsPage":
                    // data is passed through as it is; skipToDetailsPage opens the detail screen
                    // even when url is absent.
                    JsonObject jsonObject1 = jsonObject.get("data").getAsJsonObject();
                    skipToDetailsPage(jsonObject1);
                    break;
                case "onBackPressed":
                    onBackPressed();
                    break;
                case "goToNativeComponents":
                    // The data object's androidInfo member decides which native screen opens.
                    JsonObject jsonObject6 = jsonObject.get("data").getAsJsonObject();
                    if(jsonObject6 == null){return; }
                    goToNativeComponents(jsonObject6);
                    break;
                case "uploadFile":
                    JsonObject jsonObject7 = jsonObject.get("data").getAsJsonObject();
                    if(jsonObject7 == null){return; }
                    // The listener is created before the permission check and stored in mUpload,
                    // so later picker results report through it. Every outcome calls
                    // uploadFileCallback: code 201 on error, 200 on success and -999 on cancel,
                    // each with a fixed message.
                    mUpload = new TMActivity.Upload() {
                        @Override
                        public void onError(String message) {
                            TMLog.i(TAG, "uploadFile = " + message);
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("code", 201);
                            jsonObject.addProperty("message", "上传失败");
                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(jsonObject) + "')");
                        }
                        @Override
                        public void onSuccess(String json) {
                            // On success the uploader's JSON is kept and code and message are
                            // added to it. The page therefore gets the upload fields plus code
                            // 200, and any existing code or message key in that JSON is
                            // overwritten.
                            JsonObject jsonObject = gson.fromJson(json,JsonObject.class);
                            jsonObject.addProperty("code", 200);
                            jsonObject.addProperty("message", "上传成功");
                            TMLog.i(TAG, "uploadFile = " + gson.toJson(jsonObject));
                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(jsonObject) + "')");
                        }
                        @Override
                        public void onCancel() {
                            TMLog.i(TAG, "uploadFile = onCancel");
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("code", -999);
                            jsonObject.addProperty("message", "取消上传");
                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(jsonObject) + "')");
                        }
                    };
                    // The picker opens only when storage and camera are both already granted.
                    // Otherwise this call only starts the permission request with code 1207; it
                    // opens no picker and sends no uploadFileCallback.
                    if (AndPermission.hasPermission(mContext, Permission.STORAGE) && AndPermission.hasPermission(mContext, Permission.CAMERA)) {
                        uploadFile(jsonObject7, mUpload);
                    } else {
                        AndPermission.with(mContext)
                                .requestCode(1207)
                                .permission(
                                        Permission.STORAGE, Permission.CAMERA)
                                .start();
                    }
                    break;
                // There are two location handlers with different rules. getLocation judges success
                // by errorCode, while getTMLocationInfo judges it by a non-zero latitude and uses
                // other key names.
                case "getLocation":
                    getLocationCallback(webView);
                    break;
                case "goToLogin":
                    goToLogin();
                    break;

                case "getTMToken":
                    getTMTokenCallback(webView);
                    break;
                case "getTMUser":
                    getTMUserCallback(webView);
                    break;
                case "getHomePageLevel":
                    getHomePageLevelCallback(webView);
                    break;
                case "getTMLocationInfo":
                    getTMLocationInfo(webView);
                    break;
                // The whole message is passed, because startRecordAudio reads data.duration
                // itself.
                case "startRecordAudio":
                    startRecordAudio(webView,jsonObject);
                    break;
                case "stopRecordAudio":
                    stopRecordAudio();
                    break;
                case "getHeadInfo":
                    getHeadInfo(webView);
                        break;
                case "getTitleBarParam":
                    getTitleBarParamCallback( webView);
                    break;
                case "changePageLevel":
                        // The level is read as a string and then parsed, so it may arrive as a
                        // JSON string or a number. Data {level: 2} and {level: "2"} both give 2,
                        // while a non-integer value such as 2.5 throws NumberFormatException on
                        // the UI thread.
                        JsonObject jsonObject2 = jsonObject.get("data").getAsJsonObject();
                        if(jsonObject2 == null){Log.e(TAG,"changePageLevel jsonObject2 == null");return;}
                        int level  = Integer.parseInt(jsonObject2.get("level").getAsString());
                        mFragment.onWebPageLevelChanged(level);
                    break;
                default:
                    // An unknown name only logs an error, and the page gets no callback.
                    Log.e(TAG,"unknown fcname = "+jsonObject.get("fcName").getAsString());
                break;
            }
        });
        }

    }

    /**
     * Reads the stored base config through TMSharedPUtil on every call; nothing is cached here.
     */
    public TMBaseConfig getTMBaseConfig() {
        return TMSharedPUtil.getTMBaseConfig(mContext);
    }
    /**
     * Falls back to TMServerConfig.BASE_URL when no config is stored. On the non-null path the
     * config is read twice.
     */
    public String getDomain() {
        if (getTMBaseConfig() != null)
            return getTMBaseConfig().getDomain();
        else
            return TMServerConfig.BASE_URL;
    }
    /**
     * Serializes the stored user with Gson and hands it to getTMUserCallback as a single-quoted
     * string. When no user is stored, Gson produces the text null, and that is what the page
     * receives.
     */
    public void getTMUserCallback(WebView webView) {
        Gson gson = new Gson();
        Log.i(TAG, "getTMUserCallback");
        String json = gson.toJson(TMSharedPUtil.getTMUser(mContext));
        Log.i(TAG, "jsonString = " + json);
        webView.loadUrl("javascript:getTMUserCallback('" + json + "')");
    }
    public void clearTMUser() {
        TMSharedPUtil.clearTMUser(mContext);
    }
    /**
     * Sends {auth_token: token} to the page. getToken turns a missing token into an empty string,
     * so the key is always present.
     */
    public void getTMTokenCallback(WebView webView) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_token",getToken());
        Log.i(TAG, "getTMTokenCallback");
        webView.loadUrl("javascript:getTMTokenCallback('"+jsonObject.toString()+"')");
        Log.i(TAG, "getTMTokenCallback1");

    }

    /**
     * This is static so native-side callbacks can use it. It reads through sContext, which means
     * some Function must have been constructed first.
     */
    public static String getToken(){
        String token =  TMSharedPUtil.getTMToken(sContext);
        if(token==null){
            token = "";
        }
        return  token;
    }
    /**
     * The settings getters here read the current value from TMSharedPUtil on each call, so a
     * change to a stored setting shows up on the next read.
     */
    public int getTMFontSize(){
        return TMSharedPUtil.getTMFontSize(mContext);
    }
    public boolean getTMPush(){
        return TMSharedPUtil.getTMPush(mContext);
    }
    public String getTMThemeColor(){
        return TMSharedPUtil.getTMThemeColor(mContext);
    }
    public boolean getTMOnlyWiFiLoad(){
        return TMSharedPUtil.getTMOnlyWiFiLoad(mContext);
    }
    public boolean getTMListVideoAutoPlay(){
        return TMSharedPUtil.getTMListVideoAutoPlay(mContext);
    }


    /**
     * Opens login through an implicit action built from the package name: for package p the action
     * is p.usercenter.login. An Activity must declare that action, or startActivity throws
     * ActivityNotFoundException.
     */
    public void goToLogin() {
        Log.i(TAG, "goToLogin");
        String action = mContext.getPackageName() + ".usercenter.login";
        Intent intent = new Intent(action);
        mContext.startActivity(intent);
    }

    /**
     * finish runs first, and System.exit(0) then ends the whole process rather than just this
     * screen.
     */
    private void exitApp() {
        Log.i(TAG, "exitApp");
        ((Activity)mContext).finish();
        System.exit(0);
    }


    //按下home按钮执行的事件
    public void homeBackClicked(WebView webView) {
        // The back and forward history is copied only so its size can be logged. The screen is
        // finished whatever the history holds.
        Log.i(TAG, "homeBackClicked");
        WebBackForwardList history = webView.copyBackForwardList();
        Log.i(TAG, "homeBackClicked history.getSize() = "+ history.getSize());
        ((Activity)mContext).finish();
    }

    /**
     * Builds a link share from explicit arguments and shares it without a result listener, so
     * nothing is reported back to the page.
     */
    public void goToShareLink(String title, String desc, String image, String url) {
        Log.i(TAG, "goToShareLink");
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setDescription(desc);
        tmLinkShare.setThumb(image);
        tmLinkShare.setTitle(title);
        tmLinkShare.setUrl(url);
        TMShareUtil.getInstance(mContext).shareLink(tmLinkShare);
    }

    /**
     * Shares fixed text content; no caller data reaches it.
     */
    public void goToShareText() {
        TMTextShare tmLinkShare = new TMTextShare();
        tmLinkShare.setContent("描述");
        TMShareUtil.getInstance(mContext).shareText(tmLinkShare);
    }

    //点击原生app头部的返回按钮的回调事件
    public static void nativeBackCallback(WebView webView) {
        // Invokes the page function with no arguments. loadUrl is called directly, so callers must
        // run this on the UI thread.
        Log.i(TAG, "nativeBackCallback");
        webView.loadUrl("javascript:nativeBackCallback()");
    }

    //原生app登录成功后执行的回调事件
    public static void nativeLoginCallback(WebView webView) {
        Log.i(TAG, "nativeLoginCallback");
        // Uses org.json here. A JSONException from put is only printed, and the page callback is
        // still made.
        JSONObject obj = new JSONObject();
        try {
            obj.put("auth_token", getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:nativeLoginCallback('"+obj+"')");
        Log.i(TAG, "getTMTokenCallback2");
    }

    //原生app退出登录成功后执行的回调事件
    public static void nativeLogoutCallback(WebView webView) {
        Log.i(TAG, "nativeLogoutCallback");
        // Signals the logout to the page with no payload.
        webView.loadUrl("javascript:nativeLogoutCallback()");
    }

    /**
     * The title bar background is sent as an image when a stored bitmap exists, as a PNG data URI
     * with bgType img. Otherwise bgType is color and bgContent is the theme color.
     */
    public void getTitleBarParamCallback(final WebView webView){
        Log.i(TAG, "getTitleBarParamCallback");
        JsonObject jsonObject = new JsonObject();
        String bitmapString = bitmapToString(TMSharedPUtil.getTMTitleBarColor(mContext));
        String fontColor = TMSharedPUtil.getTMTitleTextColor(mContext);
        String bgType;
        String bgContent;
        // bitmapToString returns null for a missing bitmap, and TextUtils.isEmpty treats null as
        // empty, which routes that case to the color branch.
        if (!TextUtils.isEmpty(bitmapString)) {
            bgType = "img";
            bgContent = "data:image/png;base64," + bitmapString;
        } else {
            bgType = "color";
            bgContent = TMSharedPUtil.getTMThemeColor(mContext);
        }
        Log.i(TAG, "getTitleBarParamCallback bgType = " + bgType);
        Log.i(TAG, "getTitleBarParamCallback bgContent = " + bgContent );
        Log.i(TAG, "getTitleBarParamCallback fontColor = " + fontColor);
        Log.i(TAG, "getTitleBarParamCallback mTitle = " + mTitle);
        jsonObject.addProperty("bgType",bgType);
        jsonObject.addProperty("bgContent",bgContent);
        jsonObject.addProperty("fontColor",fontColor);
        jsonObject.addProperty("homeTitle",mTitle);
        jsonObject.addProperty("themeColor",TMSharedPUtil.getTMThemeColor(mContext));
        // The heights are joined as text; a title height of 48 and a status height of 20 give
        // 48,20.
        jsonObject.addProperty("headerHeight",mTitleBarHeight+","+mStatusBarHeight);
        webView.loadUrl("javascript:getTitleBarParamCallback('" + jsonObject + "')");
    }

    public void getHomePageLevelCallback(final WebView webView){
        Log.i(TAG, "getHomePageLevelCallback");
        JsonObject jsonObject = new JsonObject();
        // The level is 1 on the tab layout screen and 2 anywhere else, and it is sent as {level:
        // n}.
        int level = getHomePageLevel();
        Log.i(TAG, "getHomePageLevel() = " + level);
        jsonObject.addProperty("level",level);
        webView.loadUrl("javascript:getHomePageLevelCallback('" + jsonObject + "')");
    }

    public void getLocationCallback(final WebView webView) {
        // Looks up the location on a new thread and returns to the UI thread only to call the
        // page. errorCode 0 adds coordinates, province, city, district and cityCode. Any other
        // code sends result false together with that errorCode.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "getLocationCallback");
                TMLocationInfo tmLocationInfo = TMLocationUtils.getLocation(mContext);
                JsonObject jsonObject = new JsonObject();
                if (tmLocationInfo.getErrorCode() == 0) {
                    jsonObject.addProperty("result", true);
                    jsonObject.addProperty("longitude", tmLocationInfo.getLocation().getLongitude());
                    jsonObject.addProperty("latitude", tmLocationInfo.getLocation().getLatitude());
                    jsonObject.addProperty("province", tmLocationInfo.getAddressComponent().getProvince());
                    jsonObject.addProperty("city", tmLocationInfo.getAddressComponent().getCity());
                    // cityCode is concatenated with an empty string so it is always sent as a JSON
                    // string.
                    jsonObject.addProperty("cityCode",tmLocationInfo.getCityCode() +"");
                    jsonObject.addProperty("district", tmLocationInfo.getAddressComponent().getDistrict());
                } else {
                    jsonObject.addProperty("result",false);
                    jsonObject.addProperty("errorCode",tmLocationInfo.getErrorCode());
                }
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "getLocationCallback jsonObject = " + jsonObject);
                        webView.loadUrl("javascript:getLocationCallback('" + jsonObject + "')");
                    }
                });
            }
        }).start();
    }

    /**
     * 当前页面为第一级页面（TablayoutChange）时返回1，否则返回2
     */
    public int getHomePageLevel(){
        Log.i(TAG, "getHomePageLevel mContext instanceof TabLayoutChange = " + (mContext instanceof TablayoutChange));
        return mContext instanceof TablayoutChange ? 1 : 2;
    }
    //获取状态栏高度：
    public int getStateBarHeight(){
        // Looks up the platform status_bar_height dimension by name. It returns the size in
        // pixels, or 0 when the resource is not found.
        int result = 0;
        int resourceId= mContext.getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId>0) {
            result= mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //drawable转换成string(字符串）
    public String drawableToString(int src_drawable)  {
        // Decodes a drawable resource, compresses it as PNG and Base64-encodes it. PNG is
        // lossless, so the quality value 100 is ignored. NO_WRAP keeps the output on one line so
        // it can sit inside a single-quoted JavaScript string.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), src_drawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] buffer = Base64.encode(baos.toByteArray(),Base64.NO_WRAP);
        return new String(buffer);
    }

    //bitmap转换成string(字符串）
    public String bitmapToString(Bitmap bitmap) {
        // Returns null, not an empty string, for a missing bitmap; both callers test the result
        // with TextUtils.isEmpty.
        if (bitmap == null) return null;
        ByteArrayOutputStream  baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] buffer = Base64.encode(baos.toByteArray(),Base64.NO_WRAP);
        return new String(buffer);
    }

    /**
     * Finishes the hosting Activity without looking at the WebView history.
     */
    public void onBackPressed() {
        ((Activity)mContext).finish();
    }

    /**
     * 获取定位，结果通过 getTMLocationInfoCallback 回传给页面
     */

    public void getTMLocationInfo(final WebView webView) {
        // Uses the same threading as getLocationCallback, but here success needs a location with a
        // non-zero latitude. Optional text fields are added only when they are non-empty. On
        // failure it sends result false with the error code under errorInfo, not errorCode.
        new Thread(() -> {
            Gson gson = new Gson();
            TMLocationInfo tmLocationInfo = TMLocationUtils.getLocation(mContext);
            JsonObject jsonObject = new JsonObject();
            if (tmLocationInfo.getLocation() != null && tmLocationInfo.getLocation().getLatitude() != 0) {
                jsonObject.addProperty("result", true);
                jsonObject.addProperty("longitude", tmLocationInfo.getLocation().getLongitude());
                jsonObject.addProperty("latitude", tmLocationInfo.getLocation().getLatitude());
                if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getProvince())) {
                    jsonObject.addProperty("province", tmLocationInfo.getAddressComponent().getProvince());
                }
                if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getCity())) {
                    jsonObject.addProperty("city", tmLocationInfo.getAddressComponent().getCity());
                }
                if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getDistrict())) {
                    jsonObject.addProperty("district", tmLocationInfo.getAddressComponent().getDistrict());
                }

                // The location is cast to AMapLocation to reach the city code, area code and
                // address, so this path needs the location utility to return that type. These keys
                // are lowercase citycode and adcode, unlike cityCode in getLocationCallback.
                AMapLocation aMapLocation = (AMapLocation) tmLocationInfo.getLocation();
                if (!TextUtils.isEmpty(aMapLocation.getCityCode())) {
                    jsonObject.addProperty("citycode", aMapLocation.getCityCode());
                }
                if (!TextUtils.isEmpty(aMapLocation.getAdCode())) {
                    jsonObject.addProperty("adcode", aMapLocation.getAdCode());
                }
                if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                    jsonObject.addProperty("address", aMapLocation.getAddress());
                }
            } else {
                jsonObject.addProperty("result", false);
                jsonObject.addProperty("errorInfo", tmLocationInfo.getErrorCode());
            }
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One Gson instance serializes the object for both the log and the page, so
                    // both show identical text.
                    Log.i(TAG, "getTMLocationInfoCallback: "+gson.toJson(jsonObject));
                    webView.loadUrl("javascript:getTMLocationInfoCallback('" + gson.toJson(jsonObject) + "')");
                }
            });
        }).start();
    }

    /**
     * 打开详情页，url 作为 load_url 传入
     *
     * @param jsonObject
     */
    public void skipToDetailsPage(JsonObject jsonObject) {
        // Opens WebInvokeActivity with the url under load_url. Without a url the bundle is empty,
        // and the Activity receives no load_url extra.
        Intent intent = new Intent(mContext, WebInvokeActivity.class);
        Bundle bundle = new Bundle();
        if (jsonObject != null && jsonObject.has("url")) {
            bundle.putString("load_url", jsonObject.get("url").getAsString());
        }
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 系统分享
     *
     * @param mWebView
     * @param title
     * @param description
     * @param data
     */
    private void goToShare(WebView mWebView, String title, String description, String data, String thumb, int type) {
        // type selects the share route. 0 uses the general link share, while 2 and 1 each use a
        // single-channel link share method. Any other type builds the share but sends nothing and
        // makes no callback.
        Gson gson = new Gson();
        String url = data;
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setTitle(title);
        tmLinkShare.setDescription(description);
        tmLinkShare.setUrl(url);
        // Without a thumb, the share falls back to the local_logo entry of the local_logo
        // preferences file. That entry is an empty string when it was never stored.
        if (!TextUtils.isEmpty(thumb)) {
            tmLinkShare.setThumb(thumb);
        } else {
            SharedPreferences localshare = mContext.getSharedPreferences("local_logo", Context.MODE_PRIVATE);
            String localogo = localshare.getString("local_logo", "");

            tmLinkShare.setThumb(localogo);
        }

        if(type == 0){
            // Each listener reports through goToShareCallback with code 200, 500 or -999 for
            // complete, error and cancel, and it echoes the type so the page can tell routes
            // apart. For example, a failed type 2 share sends {code: 500, type: 2}.
            TMShareUtil.getInstance(mContext).shareLink(tmLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 200);
                    jsonObject.addProperty("type", 0);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 500);
                    jsonObject.addProperty("type", 0);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", -999);
                    jsonObject.addProperty("type", 0);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }
            });
        } else if(type == 2){
            // The second argument is passed as null.
            TMShareUtil.getInstance(mContext).shareWechatOnlyLink(tmLinkShare, null, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 200);
                    jsonObject.addProperty("type", 2);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 500);
                    jsonObject.addProperty("type", 2);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", -999);
                    jsonObject.addProperty("type", 2);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }
            });
        }else if(type == 1){
            TMShareUtil.getInstance(mContext).shareQQOnlyLink(tmLinkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 200);
                    jsonObject.addProperty("type", 1);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", 500);
                    jsonObject.addProperty("type", 1);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", -999);
                    jsonObject.addProperty("type", 1);
                    mWebView.loadUrl("javascript:goToShareCallback('" + gson.toJson(jsonObject) + "')");
                }
            });
        }
    }

    /**
     * 到原生组件
     *
     * @param jsonObject
     */
    private void goToNativeComponents(JsonObject jsonObject) {
        // androidInfo.src picks the target. A src containing Activity is loaded as a class by
        // name; any other src opens the generic screen registered for the .find.normal action.
        Gson gson = new Gson();
        Bundle bundle = new Bundle();
        JsonObject mObject1 = jsonObject.get("androidInfo").getAsJsonObject();
        if(mObject1 ==null){
            return;
        }
        String src = mObject1.get("src").getAsString();
        if (src.contains("Activity")) {
            // Activity

            Class mClass = null;
            try {
                // A class that cannot be found is only printed; the method then returns without
                // starting anything or telling the page.
                mClass = Class.forName(src);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (mClass == null)
                return;

            Intent intent = new Intent(mContext, mClass);

            // paramStr must be a JSON string whose id parses as an int. For paramStr {id: "42"},
            // the Activity gets the extra id 42.
            JsonObject mInfo =gson.fromJson(mObject1.get("paramStr").getAsString(),JsonObject.class) ;
            int id = Integer.parseInt(mInfo.get("id").getAsString());
            bundle.putInt("id", id);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            // Fragment
            String action = mContext.getPackageName() + ".find.normal";
            Intent intent = new Intent(action);
            // model_name is always sent as an empty string.
            bundle.putString("model_name", "");
            // native false means a web page, sent with type 2. A relative src is joined to
            // TMServerConfig.BASE_URL, so src /a/b becomes BASE_URL plus /a/b, while http and
            // https URLs pass unchanged. paramStr is forwarded as raw text.
            if (!mObject1.get("native").getAsBoolean()) {
                bundle.putInt("type", 2);
                if(src.startsWith("http://")||src.startsWith("https://")){
                    bundle.putString("url",src);
                }else {
                    bundle.putString("url", TMServerConfig.BASE_URL  + src);
                }
                bundle.putString("param", mObject1.get("paramStr").getAsString());
            } else {
                // native true means a native fragment named by src, sent with type 1. paramStr is
                // parsed only when it is present, non-empty and not the text null; otherwise no
                // param extra is sent.
                bundle.putInt("type", 1);
                bundle.putString("url", src);
                if (mObject1.has("paramStr") && !TextUtils.isEmpty(mObject1.get("paramStr").getAsString()) && !"null".equals(mObject1.get("paramStr").getAsString())) {
                    JsonObject paramObject = gson.fromJson(mObject1.get("paramStr").getAsString(), JsonObject.class);
                    // For detail fragments the id is copied into paramStr, both inside param and
                    // as a separate paramStr extra, and tmHideNavgation 1 is added. This branch
                    // needs an id in paramStr.
                    if (src.contains("TiDetailFragment")) {
                        paramObject.addProperty("tmHideNavgation", 1);
                        paramObject.addProperty("paramStr", paramObject.get("id").getAsString());
                        bundle.putString("paramStr", paramObject.get("id").getAsString());
                    }
                    // News main fragments get tmHideNavgation 1 added to their param before it is
                    // serialized.
                    if (src.contains("tm_news.view.index.NewsMainFragment")) {
                        if (paramObject == null) {
                            paramObject = new JsonObject();
                        }
                        paramObject.addProperty("tmHideNavgation", 1);
                    }
                    bundle.putString("param", gson.toJson(paramObject));
                }
            }

            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    private void uploadFile(JsonObject jsonObject, TMActivity.Upload mUpload) {
        // When keys are missing, the defaults are type 0 for images, maxCount 1,
        // videoMaximumDuration 0 and operationType 0, which leaves the picker able to both pick
        // and capture.
        int type =jsonObject.has("type")?jsonObject.get("type").getAsInt():0;
        int maxCount = jsonObject.has("maxCount")?jsonObject.get("maxCount").getAsInt():1;
        int videoMaximumDuration = jsonObject.has("videoMaximumDuration")?jsonObject.get("videoMaximumDuration").getAsInt():0;
        int operationType = jsonObject.has("operationType")?jsonObject.get("operationType").getAsInt():0;
        Set<MimeType> mimeTypes;
        CaptureStrategy mCaptureStrategy;
        int requestCode = PICK_IMG;

        // Capture uses a FileProvider authority made of the package name plus .provider, which
        // must match a provider declared in the manifest. requireNonNull throws
        // NullPointerException if the fragment is no longer attached to an Activity.
        mCaptureStrategy =
                new CaptureStrategy(true, Objects.requireNonNull(mFragment.getActivity()).getPackageName() + ".provider");
        MediaStoreCompat mMediaStoreCompat = new MediaStoreCompat(mFragment.getActivity());
        mMediaStoreCompat.setCaptureStrategy(mCaptureStrategy);

        // The listener and MediaStoreCompat are handed to TMActivity so its result handling can
        // finish the upload. If the Activity is not a TMActivity, they are not passed on here.
        if(mFragment.getActivity() instanceof  TMActivity){
            ((TMActivity)mFragment.getActivity()).setmUpload(mUpload);
            ((TMActivity)mFragment.getActivity()).setMediaStoreCompat(mMediaStoreCompat);
        }

        // type 0 gives images with code 12131, and type 1 gives video with code 12132. Any other
        // value gives all media under the default code 12131; for example, type 5 opens a mixed
        // picker under the image code.
        if (type == 0) {
            mimeTypes = MimeType.ofImage();
            requestCode = 12131;
        } else if(type == 1){
            mimeTypes = MimeType.ofVideo();
            requestCode = 12132;
        }else {
            mimeTypes = MimeType.ofAll();
        }
        // Launches the picker from the fragment's Activity, which is where the result is
        // delivered. The same duration value bounds both the video filter and capture, and
        // operationType 1 switches the picker to capture only.
        Matisse.from(mFragment.getActivity())
                .choose(mimeTypes)
                .countable(true)
                .maxSelectable(maxCount)
                .addFilter(new VideoDurationFilter(videoMaximumDuration))
                .showSingleMediaType(true)
                .videoMaximumDuration(videoMaximumDuration)
                .capture(true)
                .onlyCapture(operationType==1?true:false)
                .captureStrategy(mCaptureStrategy)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .forResult(requestCode);
    }

    public void startRecordAudio(WebView webView ,JsonObject jsonObject){
        // The maximum duration comes from data.duration, and it is 0 when the message has no data
        // member.
        int maxDuration = jsonObject.has("data")?jsonObject.get("data").getAsJsonObject().get("duration").getAsInt():0;
        TMAudioRecorder.getInstance().startRecordAudio(mContext, maxDuration, callbackJson -> {
                // A non-zero code from the recorder is forwarded unchanged to
                // TM_AutoStopRecordAudio, and nothing is uploaded. Otherwise the callback must
                // carry file_path and duration.
                if (callbackJson.has("code") && (callbackJson.get("code").getAsInt() != 0)){
                    webView.loadUrl("javascript:TM_AutoStopRecordAudio('"+callbackJson.toString()+"')");
                    return;
                }
                File audioType = new File(callbackJson.get("file_path").getAsString());
                String duration = callbackJson.get("duration").getAsString();
                Log.i(TAG, audioType.getAbsolutePath());
                Log.i(TAG, duration);
                TMUploadUnify tmUploadUnify = new TMUploadUnify();
                // Upload results are moved onto the UI thread before the WebView is called.
                // Success sends code 0 with the url and the recorder's duration string. Failure
                // sends code 1 with the exception message, and both go to the same page function.
                tmUploadUnify.upload(mContext, audioType.getAbsolutePath(), audioType.getName(), new TMUploadUnify.OnListener() {
                    @Override
                    public void onProgress(Long currentSize, Long totalSize) {
                        Log.i(TAG, "onProgress：currentSize = " + currentSize + ", totalSize = " + totalSize);
                    }

                    @Override
                    public void onSuccess(String url) {
                        ((Activity)mContext).runOnUiThread(()->{
                            Log.i(TAG, "onSuccess：url = " + url);
                            JsonObject callbackJson = new JsonObject();
                            callbackJson.addProperty("code",0);
                            callbackJson.addProperty("message","");
                            callbackJson.addProperty("url",url);
                            callbackJson.addProperty("duration",duration);
                            Log.i(TAG, "onSuccess：callbackJson = " + callbackJson.toString());
                            webView.loadUrl("javascript:TM_AutoStopRecordAudio('"+callbackJson.toString()+"')");
                        });

                    }

                    @Override
                    public void onFailure(Exception e) {
                        ((Activity)mContext).runOnUiThread(()->{
                            Log.i(TAG, "onFailure：e = " + e.getMessage());
                            JsonObject callbackJson = new JsonObject();
                            callbackJson.addProperty("code",1);
                            callbackJson.addProperty("message",e.getMessage());
                            Log.i(TAG, "onFailure：callbackJson = " + callbackJson.toString());
                            webView.loadUrl("javascript:TM_AutoStopRecordAudio('"+callbackJson.toString()+"')");
                        });
                    }
                });
        });
    }

    public void stopRecordAudio(){
        // Stops the shared recorder instance returned by getInstance.
        TMAudioRecorder.getInstance().stopRecordAudio();
    }

    public void getHeadInfo(WebView webView){
        // Sends the header settings as one object. Unlike getTitleBarParamCallback, backgroundType
        // is numeric here: 1 for a stored bitmap image and 0 for the theme color. The colors are
        // also normalized before sending.
        Log.i(TAG, "getHeadInfoCallback");
        JsonObject jsonObject = new JsonObject();
        String bitmapString = bitmapToString(TMSharedPUtil.getTMTitleBarColor(mContext));
        String fontColor = TMSharedPUtil.getTMTitleTextColor(mContext);
        int bgType;
        String bgContent;
        if (!TextUtils.isEmpty(bitmapString)) {
            bgType = 1;
            bgContent = "data:image/png;base64," + bitmapString;
        } else {
            bgType = 0;
            bgContent = TMSharedPUtil.getTMThemeColor(mContext);
        }
        Log.i(TAG, "getTitleBarParamCallback bgType = " + bgType);
        Log.i(TAG, "getTitleBarParamCallback bgContent = " + bgContent );
        Log.i(TAG, "getTitleBarParamCallback fontColor = " + fontColor);
        Log.i(TAG, "getTitleBarParamCallback mTitle = " + mTitle);
        String themeColor = TMSharedPUtil.getTMThemeColor(mContext);
        // Only a 7-character #RRGGBB value is normalized. #ff8800 becomes FF8800, while #fff or a
        // named color is sent unchanged.
        if (!TextUtils.isEmpty(themeColor) && themeColor.startsWith("#") && themeColor.length()==7) {
            themeColor =themeColor.substring(1).toUpperCase();
        }
        jsonObject.addProperty("themeColor",themeColor);
        jsonObject.addProperty("titleColor",!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#") && fontColor.length()==7?fontColor.substring(1).toUpperCase():fontColor);
        jsonObject.addProperty("backgroundType",bgType);
        // The same normalization rule applies to backgroundValue, so a data URI passes through
        // untouched.
        jsonObject.addProperty("backgroundValue",!TextUtils.isEmpty(bgContent) && bgContent.startsWith("#") && bgContent.length()==7?bgContent.substring(1).toUpperCase():bgContent);
        // domain is always TMServerConfig.BASE_URL here rather than the value of getDomain, and
        // siteCode is 0 when no user is stored.
        jsonObject.addProperty("domain",TMServerConfig.BASE_URL);
        if(TMSharedPUtil.getTMUser(mContext)==null){
            jsonObject.addProperty("siteCode",0);
        }else {
            jsonObject.addProperty("siteCode", TMSharedPUtil.getTMUser(mContext).getSite_code());
        }
        // DeviceID is the Android ID read through TMAndroid.
        jsonObject.addProperty("DeviceID",TMAndroid.getAndroidId(mContext));
        jsonObject.addProperty("title",mTitle);
        Log.i(TAG, "getHeadInfoCallback  = " + gson.toJson(jsonObject));
        webView.loadUrl("javascript:getHeadInfoCallback('" + gson.toJson(jsonObject) + "')");
    }
}
