/*
 * Runs one numbered request off the main thread and reports it on the main thread. doInBackground
 * checks the network, posts, parses and records in fields why it failed, and onPostExecute reads
 * those fields to pick one NetCallBack method. An instance runs once, like any AsyncTask.
 */
package com.lanterex.http;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.lanterex.entry.Result;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.PreferenceUtils;
import com.lanterex.utils.MLog;

import java.util.HashMap;

/**
 * A request of the old layer known by its number, answering its NetCallBack on the main thread.
 * 17 fetches the hot search word and keeps it in the preference "hot_word".
 */
public class NetTask extends AsyncTask<Void, Void, Object> {

    public static final int HOT_WORD = 17;

    private static final String PATH_HOT_WORD = "/content/getHotWord";

    private final int requestId;
    private final Context context;
    private final NetCallBack callBack;

    private boolean networkUnavailable;
    private Throwable error;
    private Result result;

    public NetTask(int requestId, Context context, NetCallBack callBack) {
        this.requestId = requestId;
        // The application context is held when there is one, so a task that outlives its activity
        // does not keep it alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callBack = callBack;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Without a network no request is made, and the flag makes onPostExecute report
        // onNetworkUnavailable rather than a failure.
        if (!CommonUtils.isNetworkConnected(context)) {
            networkUnavailable = true;
            return null;
        }
        try {
            switch (requestId) {
                case HOT_WORD: {
                    JsonObject answer = HttpParseUtils.parseAnswer(
                            HttpBot.getInstance().post(HttpBot.url(PATH_HOT_WORD), new HashMap<String, String>()));
                    // This is stored before the checks, so a failure with a readable answer still
                    // passes the server's result to onFailure.
                    result = HttpParseUtils.getResult(answer);
                    JsonObject data = HttpParseUtils.getData(answer, JsonObject.class);
                    // A non-zero error code, missing data or data without hot_word is a failure
                    // with error null, and the preference is left unchanged.
                    if (result.getErrorCode() != 0 || data == null || !data.has("hot_word")) {
                        return null;
                    }
                    String word = data.get("hot_word").getAsString();
                    PreferenceUtils.saveStringPreference("hot_word", word, context);
                    return word;
                }
                default:
                    throw new IllegalArgumentException("no request " + requestId);
            }
        } catch (Exception e) {
            MLog.printStackTrace(e);
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        if (callBack == null) {
            return;
        }
        // The network flag wins over a null result, and any null result is a failure, so a request
        // must return non-null to succeed.
        if (networkUnavailable) {
            callBack.onNetworkUnavailable(requestId);
        } else if (object == null) {
            callBack.onFailure(requestId, error, result);
        } else {
            callBack.onSuccess(requestId, object, result);
        }
    }
}
