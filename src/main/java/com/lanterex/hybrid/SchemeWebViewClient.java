package com.lanterex.hybrid;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanterex.utils.MLog;

/**
 * A WebViewClient that keeps web pages (http, https, file) in the WebView and hands links of
 * other schemes (tel:, mailto:, sms:, an app's own scheme, ...) to the app that opens them.
 */
public class SchemeWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Returning false lets the WebView load these itself. A link without a scheme stays in the
        // WebView too.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK because the view's context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MLog.s("no app opens " + url);
        }
        // True even when no app opens the link, so the WebView never tries to load a scheme it
        // cannot show.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // From API 24 the WebView calls this overload. Both follow the same rule.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
