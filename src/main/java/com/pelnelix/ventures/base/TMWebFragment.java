/*
 * Shows one web page in a fragment. A new WebView is built each time the view is created, loaded
 * from the "load_url" argument, and destroyed when the view goes away.
 */
package com.pelnelix.ventures.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A web page in a fragment; argument "load_url" is the page, links open in the same view.
 */
public class TMWebFragment extends Fragment {
    private WebView webView;

    public static TMWebFragment newInstance(Bundle arguments) {
        TMWebFragment fragment = new TMWebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh WebView per view creation, so pages are not kept when the view is rebuilt.
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, link clicks would be handed to an outside browser instead of
        // loading here.
        webView.setWebViewClient(new WebViewClient());
        if (getArguments() != null) {
            // A missing "load_url" key loads the empty string; with no arguments at all, nothing
            // is loaded.
            webView.loadUrl(getArguments().getString("load_url", ""));
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Destroyed before super so the page stops while its view still exists; the fragment must
        // not use webView after this.
        webView.destroy();
        super.onDestroyView();
    }
}
