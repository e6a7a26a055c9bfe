package com.lanterex.activity.widget;

import android.content.Context;
import android.webkit.WebView;

import com.lanterex.manager.SettingManager;

/**
 * The article page's WebView (NewsDetailActivity builds it in code and sets it up); it shows the
 * text at the size the reader chose in the article's "more" sheet.
 */
public class NewsDetailWebView extends WebView {

    public NewsDetailWebView(Context context) {
        super(context);
        // The stored size is applied when the page is built, so the sheet need not be opened
        // first.
        FontSizeDialog.apply(this, SettingManager.getFontSize(context));
    }
}
