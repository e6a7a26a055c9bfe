package com.lanterex.action.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanterex.base.App;
import com.lanterex.controller.Action;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.Result;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.MLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An action that asks the app's server. onStart comes at once; the request runs in the background
 * and its outcome comes on the main thread: onFinish with the result map and then isHasMoreData,
 * or onFail with a code. Nothing comes once the asking activity is finishing.
 */
public abstract class WebAction extends Action {

    /**
     * The cached pool puts no cap on concurrent requests; idle threads are reused. The threads are
     * daemons.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "web-action");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * This is created on first use and may be reached from pool threads, hence the synchronized
     * getter.
     */
    private static Handler main;

    /**
     * Ends the action with a code for onFail.
     */
    protected static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void execute(final Context context, Map<String, Object> params, final IResultListener listener) {
        // A null params becomes empty, so request, fields and text can always call params.get.
        final Map<String, Object> input = params != null ? params : new HashMap<String, Object>();
        // a fragment's activity is null once it is detached: the app then stands in for it
        final Context app = context == null ? App.getInstance()
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (listener != null) {
            listener.onStart();
        }
        // With no network no thread is started. The failure still goes through deliver, so onFail
        // comes posted and after onStart, never inside execute.
        if (!CommonUtils.isNetworkConnected(app)) {
            deliver(context, listener, null, false, networkFailCode());
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> result = new HashMap<String, Object>();
                boolean hasMoreData = false;
                // 0 means success: no fail code may be 0, or it would be delivered as onFinish.
                int failCode = 0;
                try {
                    // request gets the application context. The original context is kept only for
                    // the finishing check in deliver.
                    hasMoreData = request(app, input, result);
                } catch (Fail f) {
                    MLog.i(getClass().getSimpleName() + " failed: " + f.getMessage());
                    failCode = f.code;
                } catch (IOException e) {
                    MLog.printStackTrace(e);
                    failCode = networkFailCode();
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                    failCode = unreadableFailCode();
                }
                // On failure the partly filled result is dropped, because deliver reports only the
                // code.
                deliver(context, listener, result, hasMoreData, failCode);
            }
        });
    }

    private static synchronized Handler main() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    private static void deliver(final Context context, final IResultListener listener, final Map<String, Object> result,
                                final boolean hasMoreData, final int failCode) {
        if (listener == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                // Only an Activity is checked. Other contexts, and the app standing in for a
                // detached fragment, always get the outcome.
                if (context instanceof Activity
                        && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                    return;
                }
                if (failCode != 0) {
                    listener.onFail(failCode);
                } else {
                    // onFinish comes before isHasMoreData; listeners may rely on that order.
                    listener.onFinish(result);
                    listener.isHasMoreData(hasMoreData);
                }
            }
        });
    }

    /**
     * Asks the server and puts what the caller reads into result; answers whether more pages follow.
     * Throws Fail to end with that code; an IOException (server not reached) ends with
     * networkFailCode, anything else with unreadableFailCode.
     */
    protected abstract boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception;

    /** The code when there is no network or the server can't be reached. */
    protected int networkFailCode() {
        // These are the defaults. Web2000Action overrides all three.
        return -99;
    }

    /** The code when the server's answer can't be read. */
    protected int unreadableFailCode() {
        return 2;
    }

    /** The code when the server refuses with its error code. */
    protected int refusedFailCode(int errorCode) {
        return errorCode;
    }

    /**
     * Posts the fields to path on the app's server; the answer when its error code is 0, else Fail.
     */
    protected JsonObject post(String path, Map<String, String> fields) throws Exception {
        JsonObject answer = HttpParseUtils.parseAnswer(HttpBot.getInstance().post(HttpBot.url(path), fields));
        Result result = HttpParseUtils.getResult(answer);
        // An answer without a result ends as unreadable (the IllegalArgumentException), not as
        // refused.
        if (result == null) {
            throw new IllegalArgumentException("no result: " + answer);
        }
        if (result.getErrorCode() != 0) {
            // errorMsg only goes to the log; the listener sees just the code.
            throw new Fail(refusedFailCode(result.getErrorCode()), HttpParseUtils.getResultString(answer, "errorMsg"));
        }
        return answer;
    }

    /**
     * The fields named by keys, taken from params as text ("" for none).
     */
    protected static Map<String, String> fields(Map<String, Object> params, String... keys) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String key : keys) {
            fields.put(key, text(params, key));
        }
        return fields;
    }

    /**
     * The parameter key as text ("" for none).
     */
    protected static String text(Map<String, Object> params, String key) {
        Object value = params.get(key);
        // Non-text values go through String.valueOf: for example, Integer 5 becomes "5".
        return value == null ? "" : String.valueOf(value);
    }
}
