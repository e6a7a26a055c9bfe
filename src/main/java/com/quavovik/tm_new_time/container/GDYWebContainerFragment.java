/*
 * Extends the shared web container for pages under a fixed site prefix. onCreate loads a bridge
 * script from the assets. After each page finishes, that script is evaluated and an onLimitedMode
 * event is then sent through handleMessage. The page talks back through this object, registered as
 * the __core JavaScript interface, and its _sendMessage method acts only on login requests. Back
 * presses walk the web history to skip empty, payment and repeated entries, and navigation to
 * check URLs is reloaded here with a Referer header.
 */
package com.quavovik.tm_new_time.container;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class GDYWebContainerFragment extends BaseWebContainerFragment {


    ///////////////////////////////////////////////////////////////////////////
    // 外部地址相关常量
    ///////////////////////////////////////////////////////////////////////////
    protected String gdyUrlPrefix = "https://web.guangdianyun.tv";
    /**
     * Sent as the Referer header when a check URL is reloaded in shouldOverrideUrlLoadingLocal.
     */
    protected String gdyReferer = "https://web.guangdianyun.tv";
    /**
     * Pages with this prefix are skipped by the back-navigation walk, along with the other payment
     * and check prefixes.
     */
    protected String gdyH5PayPrefix = "https://web.guangdianyun.tv/pay/wxh5pay";
    /**
     * Substituted for the ${_dgtVerifyRandomStr} placeholder in the bridge script.
     */
    private static final String dgtVerifyRandomStr = "tenma.ventures.gdy";

    /**
     * Bridge script text, read once in onCreate; it stays empty if reading the asset fails.
     */
    private String jsString = "";
    /**
     * Checked by getGdyInfo and onTokenInject; a non-empty value makes getGdyInfo return at once.
     */
    private String gdyToken = "";

    public static GDYWebContainerFragment newInstance(Bundle bundle) {
        GDYWebContainerFragment fragment = new GDYWebContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期相关方法
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsString = readStringFromJs();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 重写/复写方法
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean shouldOverrideUrlLoadingLocal(WebView webView, String url) {
        // Check URLs are loaded again here with the Referer header, and returning true tells the
        // base class the load is already handled.
        if (url.startsWith(weChatCheckPrefix)) {
            /*
             * 自己进行跳转
             */
            Map<String, String> map = new HashMap<>();
            map.put("Referer", gdyReferer);
            webView.loadUrl(url, map);
            return true;
        }
        return super.shouldOverrideUrlLoadingLocal(webView, url);
    }

    @Override
    protected void onPageStartLocal(WebView webView, String url) {
        super.onPageStartLocal(webView, url);
    }

    @Override
    protected void onPageFinishedLocal(WebView webView, String url) {
        super.onPageFinishedLocal(webView, url);
        // onLimitMode and getGdyInfo run inside the callback, so they happen after the script has
        // been evaluated rather than at the same time.
        webView.evaluateJavascript(jsString, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                TMLog.i("GDYWebView", "注入成功");
                TMLog.i("GDYWebView", value);
                onLimitMode();
                getGdyInfo();
            }
        });
    }


    @Override
    public boolean onBackPress() {
        if (wvWebContainer == null) {
            return super.onBackPress();
        }
        if (wvWebContainer.canGoBack()) {
            WebBackForwardList backForwardList = wvWebContainer.copyBackForwardList();
            WebHistoryItem currentItem = backForwardList.getCurrentItem(); // 获取当前页面的 WebHistoryItem
            String currentUrl = currentItem.getUrl(); // 获取当前页面的 URL
            // Without a current URL, the base class decides what a back press does.
            if (TextUtils.isEmpty(currentUrl)) return super.onBackPress();
            // 当前不是广电云页面，直接后退
            if (!currentUrl.startsWith(gdyUrlPrefix)) {
                wvWebContainer.goBack();
                return true;
            } else {
                // Walks from the entry before the current one toward index 0. It stops at the
                // first URL that is not empty, is not a payment or check page and differs from the
                // current URL.
                int currentIndex = backForwardList.getCurrentIndex();
                int backIndex = currentIndex - 1;
                // 跳过空地址、支付页和与当前相同的页面
                while (backIndex >= 0) {
                    WebHistoryItem loopItem = backForwardList.getItemAtIndex(backIndex);
                    String url = loopItem.getUrl();
                    if (!TextUtils.isEmpty(url)
                            && !url.startsWith(weChatPayPrefix)
                            && !url.startsWith(weChatCheckPrefix)
                            && !url.startsWith(gdyH5PayPrefix)
                            && !url.equals(currentUrl)) {
                        break;
                    }
                    backIndex--;
                }
                // The step count is negative. Example: for history [0 list, 1 detail, 2 payment, 3
                // detail] with current index 3, the walk skips 2 and 1, stops at 0 and calls
                // goBackOrForward(-3). If no entry qualifies, control falls through to the base
                // class.
                if (backIndex >= 0) {
                    /*
                     * 计算出连续跳转次数
                     */
                    int currentBackCount = backIndex - currentIndex;
                    /*
                     * 跳转指定次数
                     */
                    wvWebContainer.goBackOrForward(currentBackCount);
                    return true;
                }

            }
        }
        return super.onBackPress();
    }

    @Override
    protected void initWebSettings() {
        super.initWebSettings();
        // Exposes this fragment to page scripts as __core, which is how page scripts reach
        // _sendMessage.
        wvWebContainer.addJavascriptInterface(this, "__core");
        WebSettings webSettings = wvWebContainer.getSettings();

        // Appends webview to the existing user agent with no separator in between.
        webSettings.setUserAgent(webSettings.getUserAgentString() + "webview");
    }

    @Override
    public void onLogin() {
        super.onLogin();
        // After a login, the token lookup runs again.
        getGdyInfo();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 自定义/内部方法
    ///////////////////////////////////////////////////////////////////////////
    private void getGdyInfo() {
        if (!checkLogin(false)) {
            return;
        }
        if (!TextUtils.isEmpty(gdyToken)) {
            return;
        }
    }

    private String readStringFromJs() {
        try {
            // readLine drops line endings and none are added back, so the lines are joined
            // directly. Any exception, including a missing asset, yields an empty string.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("jsbridge.min.js")));
            String temp;
            StringBuilder stringBuilder = new StringBuilder();
            while ((temp = bufferedReader.readLine()) != null) stringBuilder.append(temp);
            bufferedReader.close();
            temp = stringBuilder.toString();
            return temp.replace("${_dgtVerifyRandomStr}", dgtVerifyRandomStr);
        } catch (Exception e) {
            return "";
        }
    }

    private void onLimitMode() {
        if (wvWebContainer == null) return;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("msgType", "event");
        jsonObject.addProperty("callbackId", "");
        jsonObject.addProperty("eventName", "onLimitedMode");
        // Serializes to {"msgType":"event","callbackId":"","eventName":"onLimitedMode"}. Because
        // that JSON uses double quotes, it fits inside the single-quoted JavaScript argument.
        String message = GsonUtil.gson.toJson(jsonObject);
        TMLog.i("GDYWebView", message);
        String jsUrl = "javascript:handleMessage('" + message + "')";
        TMLog.i("GDYWebView", jsUrl);
        wvWebContainer.loadUrl(jsUrl);
    }

    private void onTokenInject() {
        if (wvWebContainer == null) {
            return;
        }

        //登录判断
        if (!checkLogin(false)) {
            return;
        }

        // Without a token, the lookup runs instead and no message is built.
        if (TextUtils.isEmpty(gdyToken)) {
            getGdyInfo();
            return;
        }


        //构造通知 Web 层 token 的 onTokenInject 消息
        JsonObject jsonObject = new JsonObject();
        // The event carries the token under params, for example
        // {"msgType":"event","callbackId":"","eventName":"onTokenInject","params":{"token":"..."}}.
        jsonObject.addProperty("msgType", "event");
        jsonObject.addProperty("callbackId", "");
        jsonObject.addProperty("eventName", "onTokenInject");
        JsonObject params = new JsonObject();
        params.addProperty("token", gdyToken);
        jsonObject.add("params", params);
        String message = GsonUtil.gson.toJson(jsonObject);
        TMLog.i("GDYWebView", message);
        String jsUrl = "javascript:handleMessage('" + message + "')";
        TMLog.i("GDYWebView", jsUrl);
    }

    /**
     * 接收网页发来的消息，处理登录请求
     */
    @JavascriptInterface
    public void _sendMessage(String jsonMessage) {
        TMLog.i("GDYWebView", jsonMessage);
        // Expects an outer object whose jsonMessage field is itself a JSON string, for example
        // {"jsonMessage":"{\"apiName\":\"login\"}"}; the inner text is parsed a second time to
        // read apiName.
        JsonObject jsonObject = GsonUtil.gson.fromJson(jsonMessage, JsonObject.class);
        if (jsonObject == null) {
            return;
        }
        if (!jsonObject.has("jsonMessage")) {
            return;
        }
        String jsonMessageJS = jsonObject.get("jsonMessage").getAsString();
        if (TextUtils.isEmpty(jsonMessageJS)) {
            return;
        }

        JsonObject apiJS = GsonUtil.gson.fromJson(jsonMessageJS, JsonObject.class);
        String jsMethodName = apiJS.get("apiName").getAsString();

        // Only the login API is acted on; any other apiName is ignored.
        if (!"login".equals(jsMethodName)) {
            return;
        }

        // When checkLogin() returns true nothing more is done; otherwise getGdyInfo runs.
        if (checkLogin()) {
            return;
        }

        getGdyInfo();
    }
}
