package com.lanterex.http;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterex.entry.Institution;
import com.lanterex.entry.InstitutionAbout;
import com.lanterex.entry.Result;
import com.lanterex.entry.Subscription;
import com.lanterex.manager.SubscribeManager;
import com.lanterex.utils.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A request of the old layer known by its tag. What it got goes to the context's bindData (when
 * the context is an IBindData3), on the main thread, null when it failed:
 * <ul>
 * <li>5: institutions whose name holds the keyword (param: keyword) → ArrayList&lt;Institution&gt;</li>
 * <li>8: an answer to an article's survey (params: article id, answer, survey id) → Result</li>
 * <li>9: subscribes to an institution or, with is_del "1", ends it (param: Subscription) → Result;
 * the member's subscriptions the server answers become SubscribeManager's, and one made while the
 * server can't be reached is kept there as offline</li>
 * <li>15: what an institution says about itself (param: institution id) → InstitutionAbout</li>
 * <li>31: a like of an article (params: article id, type) → Result</li>
 * </ul>
 */
public class NetTask3 extends AsyncTask<Object, Void, Object> {

    /**
     * These numbers are both the request picked in doInBackground and the tag passed unchanged to
     * bindData.
     */
    public static final int GOV_SEARCH = 5;
    public static final int SURVEY = 8;
    public static final int SUBSCRIBE = 9;
    public static final int INSTITUTION_ABOUT = 15;
    public static final int PRAISE = 31;

    private final Context context;
    private final int tag;

    /**
     * The context is kept as given, not as the application context, because it must be the
     * IBindData3 screen. The task holds it until it finishes.
     */
    public NetTask3(Context context, int tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            switch (tag) {
                case GOV_SEARCH: {
                    // Too few params throws inside the try and gives null, like any other failure.
                    JsonObject answer = post("/gov/search", "key_word", params[0]);
                    // Null as well when the server answers an error code or sends no data.
                    return ok(answer) ? HttpParseUtils.<ArrayList<Institution>>getData(answer,
                            new TypeToken<ArrayList<Institution>>() {
                            }.getType()) : null;
                }
                case SURVEY: {
                    JsonObject answer = post("/content/survey", "id", params[0], "answer", params[1],
                            "survey_id", params[2]);
                    return ok(answer) ? HttpParseUtils.getResult(answer) : null;
                }
                case SUBSCRIBE:
                    return subscribe((Subscription) params[0]);
                case INSTITUTION_ABOUT: {
                    JsonObject answer = post("/gov/about", "id", params[0]);
                    // The whole answer, not its data, is mapped onto InstitutionAbout.
                    return ok(answer) ? HttpParseUtils.getGsonInstance().fromJson(answer, InstitutionAbout.class) : null;
                }
                case PRAISE: {
                    JsonObject answer = post("/content/praise", "id", params[0], "type", params[1]);
                    return ok(answer) ? HttpParseUtils.getResult(answer) : null;
                }
                default:
                    throw new IllegalArgumentException("no request " + tag);
            }
        } catch (Exception e) {
            MLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * Only an IOException from the request counts as unreachable and keeps the subscription
     * offline. An error code gives null without keeping it. A parse failure throws on to
     * doInBackground, which also gives null.
     */
    private Result subscribe(Subscription subscription) throws Exception {
        JsonObject answer;
        try {
            answer = post("/gov/subscribe", "org_id", subscription.getOrg_id(), "is_del", subscription.getIs_del());
        } catch (IOException e) {
            MLog.printStackTrace(e);
            SubscribeManager.getInstance().setOffLineSubscription(subscription);
            return null;
        }
        if (!ok(answer)) {
            return null;
        }
        ArrayList<Subscription> mine = HttpParseUtils.getData(answer,
                new TypeToken<ArrayList<Subscription>>() {
                }.getType());
        // The server's list replaces the manager's. Missing data empties it rather than leaving
        // the old list.
        SubscribeManager.getInstance().init(mine != null ? mine : new ArrayList<Subscription>());
        return HttpParseUtils.getResult(answer);
    }

    /**
     * Keys and values alternate, and a null value is sent as "": ("id", 7, "type", null) becomes
     * {id=7, type=""}. An odd count throws.
     */
    private static JsonObject post(String path, Object... keysAndValues) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            fields.put((String) keysAndValues[i], value == null ? "" : String.valueOf(value));
        }
        return HttpParseUtils.parseAnswer(HttpBot.getInstance().post(HttpBot.url(path), fields));
    }

    private static boolean ok(JsonObject answer) {
        Result result = HttpParseUtils.getResult(answer);
        // A JSON null "result" counts as failure.
        return result != null && result.getErrorCode() == 0;
    }

    @Override
    protected void onPostExecute(Object object) {
        // Any other context gets nothing, and the answer is dropped.
        if (context instanceof IBindData3) {
            ((IBindData3) context).bindData(tag, object);
        }
    }
}
