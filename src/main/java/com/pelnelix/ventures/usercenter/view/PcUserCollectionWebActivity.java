/*
 * Loads the address from the paramStr extra into a WebView with JavaScript and DOM storage turned
 * on, keeping navigation inside the view. The title extra wins when it is present. Only when it is
 * null or empty does the page's own title, reported by the chrome client, fill the bar. Back steps
 * through the WebView history before it leaves the screen.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

/**
 * Shows a page of a favourite, a footprint or a message. Extras: "paramStr" (the address) and
 * "title" (else the page's own title).
 */
public class PcUserCollectionWebActivity extends UCBaseActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_user_collection_web);
        final String title = getIntent().getStringExtra("title");
        setPageTitle(title == null ? "" : title);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading in this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    setPageTitle(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("paramStr");
        // With no address the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
