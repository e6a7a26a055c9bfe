/*
 * Hosts a web page for subclasses, which supply the start address through getLoadUrl. initView
 * sets up the view. A chrome client routes the page's file-upload requests to system pickers. A
 * view client keeps links on the start host inside the view and hands other links to external
 * apps. The start host is kept in mLoadHost. It decides which links stay inside and which
 * addresses get the user token from splicingUrl. Upload callbacks wait in fields until
 * onActivityResult with request code 100 answers them and clears them.
 */
package com.example.pengpai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import java.util.Objects;

public abstract class AskPoliticsBaseFragment extends BaseFragment {

    protected static final String TAG = "AskPoliticsBaseFragment";
    /**
     * Created lazily by getWebInterface and exposed to page script under the name "android".
     */
    private AnalyticsWebInterface sWebInterface;
    /**
     * Pending callback from openFileChooser, which takes a single Uri; set when a picker opens and
     * cleared once onActivityResult answers it.
     */
    private ValueCallback<Uri> mUploadCallbackBelow = null;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uris; cleared in
     * chooseAbove after it is answered.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL = null;
    /**
     * Used as the media-scan target and as the upload result when a picker returns OK without an
     * Intent.
     */
    private Uri imageUri;
    /**
     * Host of the start address; null when getLoadUrl returns null or an address without a host.
     * isLoadHost compares against it.
     */
    private String mLoadHost;

    @Override
    public void initView(View view) {
        Log.i(TAG, "initView getActivity() = " + getActivity());
        // The title is hidden here and again in onStart, so it stays hidden when the fragment
        // comes back to the foreground.
        if (getActivity() instanceof TitleChange){
            Log.i(TAG, "initView hideTitle!");

            ((TitleChange) getActivity()).hideTitle();
        }
        // Resize lets the page shrink above the soft keyboard, and hidden keeps the keyboard
        // closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Stored in the BaseFragment field, so the lifecycle, back and login handlers there reach
        // the same view.
        mWebView = view.findViewById(R.id.view_web);
        Log.e(TAG, "initView  mWebView = " + mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);

        // 让JavaScript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 应用可以有数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setTextZoom(100);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        // 设置可以使用localStorage
        webSettings.setDomStorageEnabled(true);
        // The database and app cache directories both sit under the app's private files directory.
        webSettings.setDatabasePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
        // 设置缓存大小为32M
        webSettings.setAppCacheMaxSize(1024 * 1024 * 32);
        // 开启缓存
        webSettings.setAppCachePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // With LOAD_NO_CACHE, each page load goes to the network even though the app cache is
        // enabled above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setSupportZoom(true); //是否可以缩放，默认true
        webSettings.setBuiltInZoomControls(true); //是否使用内置的缩放机制
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //网页适应手机屏幕
        // An alpha of 1 out of 255 gives an almost fully transparent background.
        mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        // The mixed content mode only exists from API 21. With it set, HTTPS pages do not load
        // HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.requestFocus(View.FOCUS_DOWN);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.getSettings().setLoadWithOverviewMode(true);

        // The extension object can be null, so the call is guarded.
        if (mWebView.getX5WebViewExtension() != null){
            mWebView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        // h5 互动
        mWebView.addJavascriptInterface(getWebInterface(), "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            // h5 文件上传，打开图片选择器
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Every kind of upload through this path opens the image picker.
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            // h5 文件上传，按接受的类型打开对应的选择器
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        takePhoto();
                    } else {
                        takeShowFile();
                    }
                } else {
                    takeShowFile();
                }
                // True tells the view that the callback will be answered later, in
                // onActivityResult.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // This only logs; the page keeps loading.
                if (s.contains("404")) {
                    Log.e(TAG, "title  is  404 !");
                }
            }
        });

        /**
         * 监听
         */
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the view handle a null address itself.
                if (url == null) return false;

                try {
                    // These schemes are handed to the system. If no app can handle one,
                    // startActivity throws, and the link is still consumed by returning true.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮箱
                            || url.startsWith("tel:")//电话
                            || url.startsWith("wvjbscheme://")
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    e.printStackTrace();
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转
                }

                // Addresses on any other host open in an external app. If that fails, it is logged
                // and the link is still consumed.
                if (!isLoadHost(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // Links on the start host load in this view; onPageStarted then adds the query
                // parameters.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.e(TAG, "onReceivedError errorCode = " + errorCode);
                Log.e(TAG, "onReceivedError description = " + description);
                Log.e(TAG, "onReceivedError failingUrl = " + failingUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                Log.e(TAG, "onReceivedError error = " + error.toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each started page is compared with its spliced form. If parameters are missing,
                // the load restarts with them. On the second pass both strings match because
                // splicingUrl skips names already present. So an address on the start host without
                // auth_token is reloaded once with it.
                String loadUrl = splicingUrl(url);
                Log.i(TAG, loadUrl);
                if (loadUrl.equals(url)) {
                    super.onPageStarted(view, url, favicon);
                } else {
                    view.loadUrl(loadUrl);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any certificate error aborts the load.
                handler.cancel();// 证书无效时不加载
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String load_url = getLoadUrl();
        // The host must be set before splicingUrl runs, because splicingUrl uses isLoadHost to
        // decide whether to add the token.
        mLoadHost = load_url == null ? null : Uri.parse(load_url).getHost();
        String loadUrl = splicingUrl(load_url);
        Log.i(TAG, "load_url = " + loadUrl);
        mWebView.loadUrl(loadUrl);
    }

    /**
     * 释义： 向获取到的url后面拼接一些参数
     */
    String splicingUrl(String url) {
        TMUser user = TMSharedPUtil.getTMUser(Objects.requireNonNull(getContext()));
        StringBuilder loadUrl = new StringBuilder();
        loadUrl.append(url);
        if (user != null && !TextUtils.isEmpty(user.getToken()) && isLoadHost(url)) {
            if (loadUrl.indexOf("auth_token") == -1){

                String token = user.getToken();
                if (loadUrl.indexOf("?") == -1) {
                    loadUrl.append("?");
                } else {
                    loadUrl.append("&");
                }
                loadUrl.append("auth_token=");
                loadUrl.append(token);
            }
        }

        // The # is removed so the colour fits into a query value.
        String themeColor = TMSharedPUtil.getTMThemeColor(getContext()).replace("#", "");
        if (!TextUtils.isEmpty(themeColor)) {
            if (loadUrl.indexOf("themeColor") == -1){

                if (loadUrl.indexOf("?") == -1) {
                    loadUrl.append("?");
                } else {
                    loadUrl.append("&");
                }
                loadUrl.append("themeColor=");
                loadUrl.append(themeColor);
            }
        }
        return loadUrl.toString();
    }

    private boolean isLoadHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Hosts are compared without regard to case, and two missing hosts count as a match.
        return host == null ? mLoadHost == null : host.equalsIgnoreCase(mLoadHost);
    }

    abstract String getLoadUrl();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three pickers share request code 100, so whichever callback is pending decides the
        // handler. If neither is pending, only a toast is shown.
        if (requestCode == 100) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
                Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 上传图片之后的回调
     */
    private void chooseBelow(int resultCode, Intent data) {
        // OK with no Intent answers with imageUri, and OK with an Intent but no data answers null.
        // A cancel also answers null, so the page's request always gets a reply before the field
        // is cleared.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    private void updatePhotos() {
        // Asks the media scanner to index imageUri.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri); // 指定需要扫描的图片路径
        getContext().sendBroadcast(intent);
    }

    /**
     * 上传文件之后的回调
     */
    private void chooseAbove(int resultCode, Intent data) {
        // Same result rules as chooseBelow, except that a picked Uri is wrapped in a one-element
        // array.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] datas = new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(datas);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * 打开图片选择器
     */
    private void takePhoto() {
        // CATEGORY_OPENABLE limits the choice to items that can be opened as streams; the pick
        // comes back through onActivityResult with code 100.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "图片选择"), 100);
    }

    /**
     * 打开视频选择器
     */
    private void takeVideo() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");
        startActivityForResult(Intent.createChooser(i, "视频选择"), 100);
    }

    /**
     * 打开文件选择器
     */
    private void takeShowFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(Intent.createChooser(i, "文件选择"), 100);
    }



    public AnalyticsWebInterface getWebInterface() {
        // Created on first use; later calls return the same instance.
        if (sWebInterface == null) {
            sWebInterface = new AnalyticsWebInterface();
        }
        return sWebInterface;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated calls initView, so this fragment is passed to the
        // bridge before the bridge is added to the view.
        getWebInterface().setListeners(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getWebInterface().removeListener();
        // Counterpart to the registration that BaseFragment makes in onResume.
        TMLoginManager.unregisterLoginChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "onStart getActivity() = " + getActivity());
        if (getActivity() instanceof TitleChange){
            Log.i(TAG, "onStart hideTitle!");

            ((TitleChange) getActivity()).hideTitle();
        }
    }

}
