/*
 * Sends a GET with five-second connect and read timeouts, then decides from the status code and
 * the declared length. It reads at most one byte, and only when no length is sent. Any exception
 * counts as false, and an opened connection is always disconnected in the finally block.
 */
package com.lanterex.pdframework.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks on addresses over HTTP; call them off the main thread.
 */
public class HttpConnectionUtils {

    private static final int TIMEOUT = 5000;

    /**
     * Whether the address answers 200 with a body that is not empty.
     */
    public static boolean checkUrlAndHaveContent(String url) {
        if (CheckUtils.isEmptyStr(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long length = connection.getContentLengthLong();
            if (length > 0) {
                return true;
            }
            // A length of -1 means none was declared (for example a chunked reply), so one byte
            // decides. A declared length of 0 returns false without reading.
            return length < 0 && connection.getInputStream().read() != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
