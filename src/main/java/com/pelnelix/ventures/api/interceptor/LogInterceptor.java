/*
 * Logs one line before each request goes out and one after its answer comes back, both tagged with
 * the request URL so the two lines can be matched.
 */
package com.pelnelix.ventures.api.interceptor;

import com.pelnelix.ventures.log.TMLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the code of its answer.
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        TMLog.i(TAG, request.method() + " " + request.url());
        // Any IOException from the network passes up unlogged, so a failed call leaves only the
        // first line in the log.
        Response response = chain.proceed(request);
        TMLog.i(TAG, response.code() + " " + request.url());
        return response;
    }
}
