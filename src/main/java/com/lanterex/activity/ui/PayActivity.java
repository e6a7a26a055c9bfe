package com.lanterex.activity.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lanterex.activity.R;
import com.lanterex.base.App;
import com.lanterex.manager.Alipay.PayManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.MLog;

public class PayActivity extends MActivity {
	public static final String TYPE_URL = "url";

	private WebView webView;
	private LinearLayout mWeb_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideBackBtn();
		hideNextBtn();
		hideTitleView();
		initViews();
		// Clears the gestureDetector field inherited from MActivity. initViews must run before
		// getData, because getData loads nothing while webView is null.
		gestureDetector = null;
		getData();
	}

	private void initViews() {
		mWeb_lay = (LinearLayout) findViewById(R.id.web_lay);
		// The WebView is created in code and added to web_lay, so pay_layout has to provide that
		// container.
		if (webView == null) {
			webView = new WebView(this);
			webView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		mWeb_lay.addView(webView, lp1);
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setSaveFormData(false);
		websettings.setSavePassword(false);

		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		websettings.setUseWideViewPort(true);

		websettings.setLoadWithOverviewMode(true);

		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setLightTouchEnabled(true);
		websettings.setPluginState(WebSettings.PluginState.ON);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);

		websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Network images stay blocked until onPageFinished clears this flag, so images are fetched
		// only after the page has loaded.
		websettings.setBlockNetworkImage(true);
		websettings.setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				MLog.s("WebView::" + url);
				// Every branch returns true: PayManager or the finish action takes the first two,
				// and the last branch loads the URL itself.
				if (url.startsWith("https://lifeexprod.alipay.com/h5/partnerpay.htm")) {
					PayManager.doPay(url, PayActivity.this);
				} else if (url.equals("action://finish")) {
					finshAct();
				} else {
					result = true;
					view.loadUrl(url);
				}
				return result;

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding, so a page with a
				// certificate problem is not shown.
				handler.cancel();

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.getSettings().setBlockNetworkImage(false);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				// Left to the default handling, which shows the dialog and answers the script's
				// confirm.
				return super.onJsConfirm(view, url, message, result);

			}
		});
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	@Override
	protected void back() {
		goBack();
	}

	public void goBack() {
		// Steps back through the page history first and closes the activity only when none is
		// left; if the WebView was never created, nothing happens.
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finshAct();
			}
		}
	}

	@Override
	protected void next() {
		finshAct();
	}
	
	private void finshAct(){
		// Calls the base class back() directly, because this class's back() routes to goBack and
		// would not finish while history remains.
		super.back();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		destroyWebView();
		super.onDestroy();
	}

	public void destroyWebView() {
		// The WebView is removed from its parent before destroy(), and onDestroy runs this before
		// super.onDestroy().
		if (mWeb_lay != null && webView != null) {
			mWeb_lay.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	private void getData() {

		String url = getIntent().getStringExtra(TYPE_URL);
		MLog.s("LoadingAdWebActivity.JUMP_URL:::" + url);
		if (webView != null) {
			if (CheckUtils.isNoEmptyStr(url)) {
				loadUrl(webView, url);
			}
		}
	}

	public WebView getWebView() {
		return webView;
	}

	private void loadUrl(WebView webView, String url) {
		// Any exception from loadUrl is logged and swallowed, which leaves the WebView blank.
		try {
			webView.loadUrl(url);
		} catch (Exception e) {
			MLog.s("有异常");
			MLog.printStackTrace(e);
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.pay_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}
}
