package com.lanterex.manager;

import com.lanterex.http.HttpBot;
import com.lanterex.manager.parser.JsonParser;
import com.lanterex.pdframework.util.CheckUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Base of the managers that ask the server themselves: getWebObj asks url and reads the answer
 * with the parser. Blocks: call it off the main thread.
 */
public class BaseManager {

    public static final String HTTP_GET = "get";
    public static final String HTTP_POST = "post";

    /**
     * 15 seconds, applied to connecting and to each read separately.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Asks url with params, by GET when httpType is "get" and else by POST, and returns what the
     * parser reads from the answer; throws when the server can't be reached or refused.
     */
    public Object getWebObj(String url, Map<String, String> params, String httpType, JsonParser parser)
            throws Exception {
        // Anything but "get" in any case, null included, goes by POST through HttpBot.
        String json = HTTP_GET.equalsIgnoreCase(httpType) ? get(url, params)
                : HttpBot.getInstance().post(url, params);
        return parser.parse(json);
    }

    private static String get(String url, Map<String, String> params) throws IOException {
        StringBuilder address = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // Joins a query already in url: "a?x=1" with {y=2} becomes "a?x=1&y=2".
            address.append(url.contains("?") ? '&' : '?');
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) {
                    address.append('&');
                }
                first = false;
                // Keys and values are form-encoded as UTF-8, in the map's iteration order. A null
                // or empty value is sent as "key=".
                address.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(CheckUtils.isEmptyStr(e.getValue()) ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 throws before the body is read.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Read as UTF-8 whatever charset the server names.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
