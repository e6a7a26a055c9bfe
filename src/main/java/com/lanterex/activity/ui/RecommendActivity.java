/*
 * Stacks a JavaScript-enabled web view and a hidden empty-data text in one frame, then has
 * RecommendController fetch the data; the getters give it both views.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.controller.RecommendController;

/**
 * Recommended reading: the page the server names, in a web view; an empty view when it names none.
 */
public class RecommendActivity extends MActivity {
    private WebView webView;
    private TextView nullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNextBtn();
        new RecommendController(this).getData();
    }

    @Override
    protected View getCenterView() {
        FrameLayout center = new FrameLayout(this);
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        center.addView(webView);
        nullView = new TextView(this);
        nullView.setGravity(Gravity.CENTER);
        nullView.setText(R.string.no_data_notify_text);
        // Hidden at first; because it is added after the web view, it lies above the page when
        // made visible.
        nullView.setVisibility(View.GONE);
        center.addView(nullView);
        return center;
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected void next() {
    }

    public WebView getWebView() {
        return webView;
    }

    public View getNullView() {
        return nullView;
    }
}
