package com.lanterex.manager.datacounts;

import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanterex.base.App;
import com.lanterex.entry.DataCount;
import com.lanterex.entry.Result;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The praise and comment counts of articles, as far as the app knows them: what the server last
 * said (startFromWeb asks it for the articles on screen) and what was added here since. Counts
 * only grow: an older answer never lowers them.
 */
public class DataCountsUtils {

    /** The counts of articles: ids, "id_type" joined by ",". Answers [{id, type, likes_count, comment_count}]. */
    public static final String PATH_COUNTS = "/content/getDataCounts";

    private static DataCountsUtils instance;

    /** Per article id: per kind (DataCount.TYPE_*), the count. */
    private final Map<String, Map<Integer, Integer>> counts = new HashMap<String, Map<Integer, Integer>>();

    public static synchronized DataCountsUtils getInstance() {
        if (instance == null) {
            instance = new DataCountsUtils();
        }
        return instance;
    }

    /**
     * Adds n to the count of kind countType (DataCount.TYPE_*) of the article (of type articleType).
     */
    public synchronized void addCount(String articleId, String articleType, int countType, int n) {
        // Blank ids are never counted, so counts under "" or spaces never arise.
        if (CheckUtils.isEmptyStr(articleId)) {
            return;
        }
        set(articleId, countType, get(articleId, countType) + n);
    }

    /**
     * 0 for an article never counted.
     */
    public synchronized int getCommentCount(String articleId) {
        return get(articleId, DataCount.TYPE_COMMENT);
    }

    /**
     * Asks the server in the background for the counts of the articles ("id_type" each).
     */
    public void startFromWeb(final List<String> articleIdsWithType) {
        // Without ids or a network nothing is asked and the counts stay as they are.
        if (CheckUtils.isEmptyList(articleIdsWithType) || !CommonUtils.isNetworkConnected(App.getInstance())) {
            return;
        }
        final Map<String, String> fields = new HashMap<String, String>();
        // For example, ["12_1", "13_2"] becomes "12_1,13_2".
        fields.put("ids", join(articleIdsWithType));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    JsonObject answer = HttpParseUtils.parseAnswer(
                            HttpBot.getInstance().post(HttpBot.url(PATH_COUNTS), fields));
                    Result result = HttpParseUtils.getResult(answer);
                    JsonArray data = HttpParseUtils.getData(answer, JsonArray.class);
                    // A refusal or a missing data array leaves every count unchanged.
                    if (result == null || result.getErrorCode() != 0 || data == null) {
                        return null;
                    }
                    for (JsonElement element : data) {
                        // An element that isn't an object throws. The catch then drops the rest of
                        // the answer, and counts already raised stay.
                        JsonObject one = element.getAsJsonObject();
                        String id = text(one, "id");
                        if (CheckUtils.isNoEmptyStr(id)) {
                            // raise runs on the background thread and takes the same lock as
                            // addCount.
                            raise(id, DataCount.TYPE_LIKE, number(one, "likes_count"));
                            raise(id, DataCount.TYPE_COMMENT, number(one, "comment_count"));
                        }
                    }
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * The server only raises a count. For example, a local 5 (a server 3 plus 2 added here) stays
     * 5 after an answer of 4.
     */
    private synchronized void raise(String articleId, int countType, int count) {
        if (count > get(articleId, countType)) {
            set(articleId, countType, count);
        }
    }

    /**
     * 0 when either the article or the kind is unknown.
     */
    private int get(String articleId, int countType) {
        Map<Integer, Integer> of = counts.get(articleId);
        Integer count = of == null ? null : of.get(countType);
        return count == null ? 0 : count;
    }

    private void set(String articleId, int countType, int count) {
        Map<Integer, Integer> of = counts.get(articleId);
        if (of == null) {
            of = new HashMap<Integer, Integer>();
            counts.put(articleId, of);
        }
        of.put(countType, count);
    }

    private static String join(List<String> ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(id);
        }
        return b.toString();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * A missing, null or non-integer value gives 0, which raise never applies.
     */
    private static int number(JsonObject o, String key) {
        try {
            return Integer.parseInt(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
