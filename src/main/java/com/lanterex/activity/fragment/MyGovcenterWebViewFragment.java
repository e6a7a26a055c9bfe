/*
 * Shows a single web page in a WebView that the fragment builds in code rather than from a layout.
 * The view is created with the day or night background, configured and loaded in onCreateView. The
 * fragment's own resume and pause are passed on to the WebView, and the WebView is torn down with
 * the fragment's view.
 */
package com.lanterex.activity.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.lanterex.activity.R;
import com.lanterex.base.App;
import com.lanterex.hybrid.SchemeWebViewClient;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;

/**
 * 政务中心: the web page at the argument institution_url, in the day or night look (the page gets
 * nightmode=1/0). Its links to other web pages open in it, other links in the app they name.
 */
public class MyGovcenterWebViewFragment extends Fragment {

    /**
     * Null before onCreateView and after onDestroyView, which is why the lifecycle methods check
     * it first.
     */
    protected WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // The background is set before anything loads, so an empty or loading page already shows
        // the night color instead of white.
        webView.setBackgroundColor(StyleManager.getInstance().isNightMode()
                ? App.getInstance().getResources().getColor(R.color.night_bg_color) : Color.WHITE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new SchemeWebViewClient());
        // With no arguments or no institution_url, nothing is loaded and the view stays blank.
        String url = getArguments() == null ? null : getArguments().getString("institution_url");
        if (CheckUtils.isNoEmptyStr(url)) {
            webView.loadUrl(StyleManager.getInstance().setUrlParameterNightMode(url));
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed and set to null together, so a later onResume or onPause finds null and
            // does nothing.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
