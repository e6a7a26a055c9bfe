package com.lanterex.activity.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The article page's WebView (NewsDetailActivity builds it in code and sets it up).
 */
public class NewsDetailWebView extends WebView {

    public NewsDetailWebView(Context context) {
        super(context);
    }
}
