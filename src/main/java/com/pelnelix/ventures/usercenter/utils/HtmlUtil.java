package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;

/**
 * Wraps an article's HTML body into a page that fits the screen.
 */
public class HtmlUtil {
    /**
     * The body is inserted as given, so it must already be HTML. Images are scaled down to the
     * screen width.
     */
    public static String getResultHtml(Context context, String body) {
        return "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + "<style>body{margin:12px;line-height:1.6;word-wrap:break-word}img{max-width:100%;height:auto}</style>"
                + "</head><body>" + body + "</body></html>";
    }
}
