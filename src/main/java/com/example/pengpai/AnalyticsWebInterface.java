package com.example.pengpai;

import android.webkit.JavascriptInterface;

/**
 * The page's JS object ("android"): the page posts its messages ({"fcName":..,"data":..}) here,
 * and they go to the listener.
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
        // Read once into a local, because the page calls this on a WebView thread and
        // removeListener may clear the field between check and call.
        AnalyticsWebListener current = listener;
        if (current != null) {
            current.onPostMessage(message);
        }
    }
}
