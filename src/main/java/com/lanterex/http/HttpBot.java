package com.lanterex.http;

import android.text.TextUtils;

import com.lanterex.base.App;
import com.lanterex.utils.MLog;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP of the old network layer: posts form fields to the app's server (the server
 * setting, TMServerConfig.BASE_URL, read at each call) and returns the answer's text. The signed-in
 * member's token goes along in the "token" header.
 */
public class HttpBot {

    /**
     * Created lazily; getInstance is synchronized so only one instance, and one client, is ever
     * built.
     */
    private static HttpBot instance;

    /**
     * Shared by all calls. The read timeout limits each wait for data, not the whole call.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static synchronized HttpBot getInstance() {
        if (instance == null) {
            instance = new HttpBot();
        }
        return instance;
    }

    /**
     * The address of a path on the app's server.
     */
    public static String url(String path) {
        // The path is appended as is; no slash is added between.
        return TMServerConfig.BASE_URL + path;
    }

    /**
     * Posts params (null values are sent empty) to url. Throws a java.io.IOException when the server can't
     * be reached, another exception when it answers other than 2xx.
     */
    public String post(String url, Map<String, String> params) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // With null params an empty form is posted.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        // Without an App instance or a stored token, the request goes out without the header.
        String token = App.getInstance() == null ? null : TMSharedPUtil.getTMToken(App.getInstance());
        if (!TextUtils.isEmpty(token)) {
            request.header("token", token);
        }
        // The try closes the response on every path, the error throw included, releasing its
        // connection.
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code() + " " + url);
            }
            // Reads the whole answer into memory; the body can be read only once.
            String text = response.body() == null ? "" : response.body().string();
            MLog.i("HttpBot " + url + " -> " + text.length() + " chars");
            return text;
        }
    }
}
