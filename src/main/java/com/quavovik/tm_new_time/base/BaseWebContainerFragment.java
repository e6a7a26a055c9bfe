/*
 * Hosts a web page under a title bar, built from the fragment arguments. onCreateView runs
 * initView, which reads the arguments, sets up the title bar, the WebView's clients and settings,
 * and then loads the address. The back and close buttons and the page's messages all route through
 * onBackPress and close, which finishes the host activity. The fragment registers as a login
 * listener when the view is created and unregisters in onDestroyView, where it also drops the
 * bridge listener and destroys the WebView. The protected hooks called by the WebView clients let
 * a subclass change how pages load.
 */
package com.quavovik.tm_new_time.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.widget.TMTitleBar;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_own_find.config.TMUCConstant;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The web container page: a title bar with back and close over an X5 WebView. Back walks the
 * page's history before it leaves; the page hears of logins and logouts; the page's JS object
 * "android" takes its messages. Arguments: "url" and/or "param" (JSON: urlStr, tmHideNavgation),
 * "title" or "model_name"; in the bottom-navigation host "androidParam" and "is_need_title_bar".
 */
public class BaseWebContainerFragment extends TMFragment implements AnalyticsWebInterface.AnalyticsWebListener,
        TMLoginManager.OnLoginListener, BackPressListener {

    private static final String TAG = "BaseWebContainer";

    /**
     * Set in onAttach. handleFcHeader compares this context's class name, so the fragment must be
     * attached before its view is built.
     */
    protected Context context;
    /**
     * Receives the page's full-screen view, such as a video, while it is shown.
     */
    protected FrameLayout flVideoContainer;
    protected WebView wvWebContainer;
    protected ProgressBar pbLoading;
    protected View icWebContainer;
    protected ImageView rlWebContainerBack;
    protected ImageView rlWebContainerClose;
    /**
     * 1 hides the title bar, 0 shows it, -1 when no argument says.
     */
    protected int tmHideNavigation = -1;
    /**
     * Besides being loaded, it gives the Referer for the pay check page and the host that onLogin
     * compares against.
     */
    protected String loadUrl = "";
    /**
     * True when the host activity's class name equals ACTIVITY_NAME_BOTTOM_NAV. It chooses the
     * argument keys and hides the back and close icons.
     */
    protected boolean isBottomNavigation;
    /**
     * Read in initTitleBar; when it is false, the title bar's built-in back button is hidden.
     */
    protected boolean isSecondaryPage;
    /**
     * WeChat H5 pay: the check page must be opened with a Referer, the pay link by WeChat itself.
     */
    protected String weChatCheckPrefix = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb";
    /**
     * Used only to choose the toast text when no app can open a link.
     */
    protected String weChatPayPrefix = "weixin://wap/pay";

    private String title = "";
    private final AnalyticsWebInterface webInterface = new AnalyticsWebInterface();
    /**
     * Non-null exactly while a full-screen view is shown; onBackPress checks it first.
     */
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public static BaseWebContainerFragment newInstance(Bundle bundle) {
        BaseWebContainerFragment fragment = new BaseWebContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected int getContentViewId() {
        return R.layout.fragment_web_container;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before the listeners are set, so the icons already exist here; the null
        // checks still let a subclass layout leave them out.
        View rootView = inflater.inflate(getContentViewId(), container, false);
        initView(rootView);
        if (rlWebContainerBack != null) {
            rlWebContainerBack.setOnClickListener(v -> {
                // Back first tries the video and the page history, and closes the screen only when
                // neither applies.
                if (!onBackPress()) {
                    close();
                }
            });
        }
        if (rlWebContainerClose != null) {
            rlWebContainerClose.setOnClickListener(v -> close());
        }
        // Paired with the unregister in onDestroyView.
        TMLoginManager.registerLoginChangeListener(this);
        return rootView;
    }

    public void initView(View rootView) {
        flVideoContainer = rootView.findViewById(R.id.fl_video_container);
        wvWebContainer = rootView.findViewById(R.id.view_web_container);
        pbLoading = rootView.findViewById(R.id.pbLoading);
        // Must run first, because the title, loadUrl and isBottomNavigation it sets are read by
        // the steps that follow.
        handleFcHeader();
        initTitleBar(rootView);
        initWebView();
        initWebSettings();
        startLoadUrl();
        // icWebContainer is found in initTitleBar. Only a value of 1 hides the header; 0 and -1
        // show it.
        icWebContainer.setVisibility(tmHideNavigation == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the page's address, title and title-bar setting from the arguments.
     */
    protected void handleFcHeader() {
        isBottomNavigation = context.getClass().getName().equals(TMUCConstant.Config.ACTIVITY_NAME_BOTTOM_NAV);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (isBottomNavigation && bundle.containsKey("is_need_title_bar")) {
            // Applies only in the bottom-navigation host: true maps to 0 (show) and false to 1
            // (hide).
            tmHideNavigation = bundle.getBoolean("is_need_title_bar") ? 0 : 1;
        }
        // Falls back to model_name and then to "". For example, with only model_name set, its
        // value becomes the title.
        title = bundle.getString("title", bundle.getString("model_name", ""));
        loadUrl = bundle.getString("url", "");
        // The bottom-navigation host passes its JSON under androidParam, while other hosts use
        // param.
        String param = bundle.getString(isBottomNavigation ? "androidParam" : "param", "");
        JsonObject paramObject = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                // fromJson can return null, for example for the text null, which the check below
                // handles.
                paramObject = GsonUtil.gson.fromJson(param, JsonObject.class);
            } catch (RuntimeException e) {
                TMLog.i(TAG, "param is not JSON: " + param);
            }
        }
        if (paramObject != null) {
            // An explicit url argument wins. If url is empty and urlStr is set, urlStr is loaded.
            if (TextUtils.isEmpty(loadUrl) && paramObject.has("urlStr")) {
                loadUrl = paramObject.get("urlStr").getAsString();
            }
            if (paramObject.has("tmHideNavgation")) {
                // Runs after the is_need_title_bar step, so this value overrides it.
                tmHideNavigation = paramObject.get("tmHideNavgation").getAsInt();
            }
        }
    }

    public void initTitleBar(View rootView) {
        icWebContainer = rootView.findViewById(R.id.header_web_container);
        TMTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setSecondaryPage(isSecondaryPage);
        // The back and close icons are views inside the title bar, separate from the bar's own
        // image buttons.
        rlWebContainerBack = titleBar.findViewById(R.id.ib_back);
        rlWebContainerClose = titleBar.findViewById(R.id.ib_close);
        // The icons are tinted with the bar's text colour so they match the title.
        rlWebContainerBack.setColorFilter(titleBar.getLeftTextColor());
        rlWebContainerClose.setColorFilter(titleBar.getLeftTextColor());
        int visibility = isBottomNavigation ? View.GONE : View.VISIBLE;
        rlWebContainerBack.setVisibility(visibility);
        rlWebContainerClose.setVisibility(visibility);
        // An empty title here allows onPageTitle to use the page's own title later.
        titleBar.getCenterTextView().setText(title);
    }

    protected void initWebView() {
        webInterface.setListeners(this);
        wvWebContainer.addJavascriptInterface(webInterface, "android");
        // Each callback forwards to a protected hook, so a subclass can change behaviour without
        // replacing the client.
        wvWebContainer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return shouldOverrideUrlLoadingLocal(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                onPageStartLocal(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                onPageFinishedLocal(webView, url);
            }
        });
        wvWebContainer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                if (pbLoading != null) {
                    pbLoading.setProgress(progress);
                    // The bar stays visible below 100 and hides once the page reports 100.
                    pbLoading.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                onPageTitle(pageTitle);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // A second full-screen view offered while one is shown is refused at once through
                // its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                flVideoContainer.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                flVideoContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    protected void initWebSettings() {
        WebSettings webSettings = wvWebContainer.getSettings();
        // JavaScript must be on for the "android" object and for the native login and logout
        // callbacks.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        // An https page won't load http subresources.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    protected void startLoadUrl() {
        // With no address, a toast is shown and nothing is loaded, so the WebView stays blank.
        if (TextUtils.isEmpty(loadUrl)) {
            showToast("页面地址为空");
            return;
        }
        TMLog.i(TAG, "url = " + loadUrl);
        wvWebContainer.loadUrl(loadUrl);
    }

    /**
     * The status bar's height in px.
     */
    protected int getStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Read from the platform's status_bar_height resource, or 0 when it is not found.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Links the WebView shouldn't load itself: the WeChat pay check page goes with the page's own
     * address as Referer, the pay link and other apps' schemes go to those apps.
     */
    protected boolean shouldOverrideUrlLoadingLocal(WebView webView, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(weChatCheckPrefix)) {
            Map<String, String> headers = new HashMap<>();
            Uri page = Uri.parse(loadUrl);
            headers.put("Referer", page.getScheme() + "://" + page.getHost());
            webView.loadUrl(url, headers);
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Plain web links are left for the WebView to load itself.
            return false;
        }
        // Any other scheme is handed to an app through ACTION_VIEW. The method returns true even
        // when no app exists, so the WebView never tries such a link itself.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast(url.startsWith(weChatPayPrefix) ? "请先安装微信" : "没有可以打开此链接的应用");
        }
        return true;
    }

    protected void onPageStartLocal(WebView webView, String url) {
        if (pbLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void onPageFinishedLocal(WebView webView, String url) {
        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The page's own title shows when the arguments gave none.
     */
    private void onPageTitle(String pageTitle) {
        // The page title is used only when the arguments gave no title, the page reports a
        // non-empty one, and the view still exists.
        if (!TextUtils.isEmpty(title) || TextUtils.isEmpty(pageTitle) || getView() == null) {
            return;
        }
        TMTitleBar titleBar = getView().findViewById(R.id.title_bar);
        if (titleBar != null) {
            TextView center = titleBar.getCenterTextView();
            center.setText(pageTitle);
        }
    }

    private void hideCustomView() {
        // Makes repeated calls harmless once nothing is shown.
        if (customView == null) {
            return;
        }
        flVideoContainer.removeView(customView);
        flVideoContainer.setVisibility(View.GONE);
        customView = null;
        if (customViewCallback != null) {
            // The WebView is told exactly once that its full-screen view is gone; the callback is
            // then cleared.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /**
     * Back leaves a full-screen video first, then walks the page's history.
     */
    @Override
    public boolean onBackPress() {
        // Order matters: leave the full-screen view first, then step back through the page
        // history, and only then let the caller close the screen.
        if (customView != null) {
            hideCustomView();
            return true;
        }
        if (wvWebContainer != null && wvWebContainer.canGoBack()) {
            wvWebContainer.goBack();
            return true;
        }
        return false;
    }

    private void close() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A message the page posted: {"fcName": onBackPressed | homeBackClicked | goToLogin}.
     */
    @Override
    public void onPostMessage(String message) {
        Activity activity = getActivity();
        // After detach there is no activity, and the message is dropped.
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The bridge call arrives off the UI thread, while everything below touches views or the
        // WebView.
        activity.runOnUiThread(() -> {
            JsonObject jsonObject;
            try {
                jsonObject = GsonUtil.gson.fromJson(message, JsonObject.class);
            } catch (RuntimeException e) {
                TMLog.i(TAG, "not a message: " + message);
                return;
            }
            // A missing fcName becomes "", which falls to the default branch and is only logged.
            String fcName = jsonObject != null && jsonObject.has("fcName") ? jsonObject.get("fcName").getAsString() : "";
            switch (fcName) {
                case "onBackPressed":
                    // Behaves like the back icon: history first, then close.
                    if (!onBackPress()) {
                        close();
                    }
                    break;
                case "homeBackClicked":
                    // Closes at once, without walking the history.
                    close();
                    break;
                case "goToLogin":
                    checkLogin();
                    break;
                default:
                    TMLog.i(TAG, "unknown fcName = " + fcName);
                    break;
            }
        });
    }

    /**
     * Tells the page, while it is still on the starting address's host, the new token:
     * nativeLoginCallback({"auth_token": ...}).
     */
    @Override
    public void onLogin() {
        if (wvWebContainer == null) {
            return;
        }
        // getUrl is null before anything has loaded. The hosts are compared ignoring case, so a
        // start host "a" and a current host "A" match.
        String currentUrl = wvWebContainer.getUrl();
        String startHost = Uri.parse(loadUrl).getHost();
        if (currentUrl == null || startHost == null || !startHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost())) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("auth_token", TMSharedPUtil.getTMToken(context));
        // The JSON goes in as a single-quoted string argument, so the page receives text it must
        // parse.
        wvWebContainer.loadUrl("javascript:nativeLoginCallback('" + jsonObject + "')");
    }

    @Override
    public void onLogout() {
        if (wvWebContainer != null) {
            // Unlike onLogin, this runs whatever page is currently loaded.
            wvWebContainer.loadUrl("javascript:nativeLogoutCallback()");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wvWebContainer != null) {
            // Keeps the WebView's own pause and resume in step with the fragment.
            wvWebContainer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wvWebContainer != null) {
            wvWebContainer.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering comes first so that no login callback reaches a destroyed WebView.
        // Clearing the listener makes later bridge calls go nowhere, and the null field makes
        // onLogin, onBackPress, onResume and onPause skip the WebView.
        TMLoginManager.unregisterLoginChangeListener(this);
        webInterface.removeListener();
        if (wvWebContainer != null) {
            wvWebContainer.destroy();
            wvWebContainer = null;
        }
    }
}
