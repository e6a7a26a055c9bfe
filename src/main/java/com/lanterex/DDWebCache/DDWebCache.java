package com.lanterex.DDWebCache;

import android.net.Uri;
import android.os.AsyncTask;

import com.lanterex.base.App;
import com.lanterex.entry.Result;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.MLog;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Asks the app's server (TMServerConfig.BASE_URL with the path of the request's address) for a
 * JSON answer of the old layer ({"result", "data"}) and reads it as the answer class, whose
 * getData() is the data (T) and getResult() the result. With the cache on, each answer is kept in
 * a file (per key, path and fields); the cached data is given while the server is asked, and in
 * its place when the server can't be reached.
 */
public class DDWebCache<T> {

    private static final String CACHE_DIR = "dd_web_cache";

    public void getData(String key, final DDRequestConfig config, final Class<?> answerClass,
                        final DDWebCacheCallback<T> callback) {
        // Only the path and query count, so the same path on another host shares the cache entry.
        final String path = path(config.getUrl());
        final String cacheFile = FileUtils.getFileUrl(CACHE_DIR, cacheName(key, path, config.getParams()));
        // onStart runs on the calling thread before the task; onLoading and onFinish come later on
        // the main thread.
        callback.onStart(null, DDWebCacheCallback.Source.NET);
        // The task ends with {data, result, source, err}.
        new AsyncTask<Void, Object, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                Object[] cached = null;
                if (config.isNeedCache()) {
                    Object text = FileUtils.unserializeObject(cacheFile);
                    // A missing file, or one not holding a String, counts as no cache.
                    cached = text instanceof String ? read((String) text, answerClass) : null;
                    if (cached != null) {
                        // The cached data goes out before the network is tried.
                        publishProgress(cached);
                    }
                }
                String err;
                // Without a network the post is skipped, and err goes out with the cached data if
                // there is any.
                if (!CommonUtils.isNetworkConnected(App.getInstance())) {
                    err = "network unavailable";
                } else {
                    try {
                        String json = HttpBot.getInstance().post(HttpBot.url(path), config.getParams());
                        Object[] answer = read(json, answerClass);
                        if (answer != null) {
                            // Only a readable answer is saved, and as raw JSON, so it is parsed
                            // again when it is read back.
                            if (config.isNeedCache()) {
                                FileUtils.serializeObject(cacheFile, json);
                            }
                            // A readable answer still reports the server's nonzero error code in
                            // err; its data comes from the net.
                            return new Object[]{answer[0], answer[1], DDWebCacheCallback.Source.NET, error((Result) answer[1])};
                        }
                        err = "unreadable answer";
                    } catch (Exception e) {
                        MLog.printStackTrace(e);
                        // String.valueOf gives "null" for an exception without a message, so err
                        // is never null here.
                        err = String.valueOf(e.getMessage());
                    }
                }
                // On any failure the cached data is given, flagged CACHE with the failure in err;
                // with no cache, data and result are null.
                return cached != null
                        ? new Object[]{cached[0], cached[1], DDWebCacheCallback.Source.CACHE, err}
                        : new Object[]{null, null, DDWebCacheCallback.Source.NET, err};
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onProgressUpdate(Object... cached) {
                callback.onLoading((T) cached[0], DDWebCacheCallback.Source.CACHE);
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object[] end) {
                callback.onFinish((String) end[3], (T) end[0], (Result) end[1], (DDWebCacheCallback.Source) end[2]);
            }
        }.execute();
    }

    /**
     * {data, result} of an answer, or null when it can't be read.
     */
    private static Object[] read(String json, Class<?> answerClass) {
        try {
            Object answer = HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.parseAnswer(json), answerClass);
            Object data = answer;
            Result result = null;
            // Public no-argument getData and getResult are found by name; without getData the
            // whole answer is the data, and without getResult the result is null.
            for (Method method : answerClass.getMethods()) {
                if (method.getParameterTypes().length == 0 && method.getName().equals("getData")) {
                    data = method.invoke(answer);
                } else if (method.getParameterTypes().length == 0 && method.getName().equals("getResult")) {
                    // A getResult that returns another type throws, and the answer then counts as
                    // unreadable.
                    result = (Result) method.invoke(answer);
                }
            }
            return new Object[]{data, result};
        } catch (Exception e) {
            MLog.printStackTrace(e);
            return null;
        }
    }

    private static String error(Result result) {
        // Error code 0 means success; 401, for example, gives "errorCode 401".
        return result == null || result.getErrorCode() == 0 ? null : "errorCode " + result.getErrorCode();
    }

    /**
     * The path (and query) of an address; an address that is a path already stays as it is.
     */
    private static String path(String url) {
        if (url == null || url.startsWith("/")) {
            return url == null ? "" : url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        return uri.getEncodedQuery() == null ? path : path + "?" + uri.getEncodedQuery();
    }

    private static String cacheName(String key, String path, Map<String, String> params) {
        // TreeMap sorts the fields, so their order doesn't change the name: {b=2, a=1} gives
        // "/x{a=1, b=2}".
        String all = path + new TreeMap<String, String>(params);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(all.getBytes(StandardCharsets.UTF_8));
            // %032x pads with zeros to 32 hex digits, so a digest with a leading zero keeps its
            // length.
            return (key == null ? "" : key) + "_" + String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Without MD5, the name falls back to the string's hashCode, at most 8 hex digits.
            return (key == null ? "" : key) + "_" + Integer.toHexString(all.hashCode());
        }
    }
}
