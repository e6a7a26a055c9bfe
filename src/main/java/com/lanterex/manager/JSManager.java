package com.lanterex.manager;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Calls into the article page's script (assets new_detail/index.html): each method runs the
 * page's function of the same name with the values as script strings or booleans. The page
 * answers through the "jsObj" interface of NewsDetailActivity.
 */
public class JSManager {

    /**
     * Builds "javascript:f(a,b)" with the arguments joined as they are, so string arguments must
     * already be quoted (see str). A null view does nothing.
     */
    private static void call(WebView webView, String function, String... args) {
        if (webView == null) {
            return;
        }
        StringBuilder script = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(args[i]);
        }
        script.append(')');
        // evaluateJavascript has to run on the main thread. The result callback is null, so the
        // page's return value is never read.
        webView.evaluateJavascript(script.toString(), null);
    }

    private static String str(String value) {
        // Null becomes an empty string. quote wraps the text in double quotes and escapes quotes
        // and line breaks, so the text can't end the script's string early: a"b becomes "a\"b".
        return JSONObject.quote(value == null ? "" : value);
    }

    /**
     * Hands the page the article (json), what goes with it (addData) and whether it is opened
     * from an institution's page.
     */
    public static void init(WebView webView, String json, String addData, boolean fromInstitution) {
        call(webView, "init", str(json), str(addData), String.valueOf(fromInstitution));
    }

    /**
     * Shows the article text (with its pictures' addresses as StringUtils.replaceImg made them).
     */
    public static void renderDetail(WebView webView, String content) {
        call(webView, "renderDetail", str(content));
    }

    public static void renderComment(WebView webView, String json, String ren, boolean fromInstitution) {
        call(webView, "renderComment", str(json), str(ren), String.valueOf(fromInstitution));
    }

    /**
     * Tells the page whether the article's institution is subscribed.
     */
    public static void orgStatus(WebView webView, boolean subscribed) {
        call(webView, "orgStatus", String.valueOf(subscribed));
    }

    /**
     * Lets the page's video know the page went to the background.
     */
    public static void wakeupVideo(WebView webView) {
        call(webView, "wakeupVideo");
    }

    public static void exitFullSrceen(WebView webView) {
        call(webView, "exitFullScreen");
    }
}
