/*
 * A bridge object for the page's JavaScript. Each postMessage call is forwarded to the current
 * listener, or dropped when no listener is set.
 */
package com.quavovik.tm_new_time;

import android.webkit.JavascriptInterface;

/**
 * The page's JS object ("android"): what the page posts goes to the listener.
 */
public class AnalyticsWebInterface {

    private AnalyticsWebListener listener;

    public interface AnalyticsWebListener {
        void onPostMessage(String message);
    }

    public void setListeners(AnalyticsWebListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        // JavaScript calls arrive on a WebView thread, not the UI thread. The local copy keeps a
        // concurrent removeListener from clearing the field between the check and the call.
        AnalyticsWebListener current = listener;
        if (current != null) {
            current.onPostMessage(message);
        }
    }
}
