package com.lanterex.manager.comment;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanterex.entry.Result;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.http.NetCallBack;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The comments of an article on the server: a page of them, sending one (as the signed-in
 * member) and praising one. Each request runs in the background and answers on the main thread
 * with the tag it was given.
 */
public class CommentDataUtils {

    /** A page of an article's comments: article_id, last_id (the page after it; "" the newest), size, hot. */
    public static final String PATH_LIST = "/comment/getList";
    /** A comment: article_id, content, rep_comment_id, rep_user_id, rep_user_name, category_id, article_type, floor. */
    public static final String PATH_SEND = "/comment/add";
    /** A praise of a comment: article_id, comment_id. */
    public static final String PATH_PRAISE = "/comment/praise";

    /**
     * The answer of getCommentData.
     */
    public interface GetCommentCallback {
        /**
         * The server's answer (its data: comment_count, comments); ren is "1" when the page is the
         * first one (it replaces the comments shown), "0" when it follows them.
         */
        void onSuccess(int tag, String json, String ren);

        /**
         * No page: no network, no answer or a refusal.
         */
        void onFailure(int tag);
    }

    private static CommentDataUtils instance;

    private final Context context;

    private CommentDataUtils(Context context) {
        // The application context is kept when there is one, so this process-wide instance holds
        // no activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * One instance per process. Only the first caller's context is kept; the context of later
     * calls is ignored.
     */
    public static synchronized CommentDataUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CommentDataUtils(context);
        }
        return instance;
    }

    /**
     * A page of size comments of the article, after the comment lastId ("": from the newest);
     * hot: the most praised first. refresh tells the callback the page is the first one.
     */
    public void getCommentData(final int tag, String articleId, String lastId, int size, final boolean refresh,
                               boolean hot, final GetCommentCallback callback) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("article_id", articleId);
        fields.put("last_id", lastId);
        fields.put("size", String.valueOf(size));
        fields.put("hot", hot ? "1" : "0");
        // The no-network case and every failure end in onFailure, so the caller can't tell them
        // apart.
        new Request(tag, PATH_LIST, fields, new NetCallBack() {
            @Override
            public void onSuccess(int id, Object object, Result result) {
                if (callback != null) {
                    // refresh is only passed through as "1"/"0"; the request is the same either
                    // way.
                    callback.onSuccess(id, (String) object, refresh ? "1" : "0");
                }
            }

            @Override
            public void onNetworkUnavailable(int id) {
                if (callback != null) {
                    callback.onFailure(id);
                }
            }

            @Override
            public void onFailure(int id, Throwable error, Result result) {
                if (callback != null) {
                    callback.onFailure(id);
                }
            }
        }).execute();
    }

    /**
     * Praises the comment commentId of the article; the callback gets the comment's praise count.
     */
    public void supportComment(int tag, NetCallBack callBack, String articleId, String commentId) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("article_id", articleId);
        fields.put("comment_id", commentId);
        // callBack may be null: the praise is still sent, and its answer is dropped.
        new Request(tag, PATH_PRAISE, fields, callBack).execute();
    }

    /**
     * Sends a comment on the article, or a reply to the comment repCommentId (of repUserId,
     * repUserName, on floor). The callback gets the new comment's id.
     */
    public void sendComment(int tag, NetCallBack callBack, String articleId, String content, String repCommentId,
                            String repUserId, String repUserName, String categoryId, String articleType, String floor) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("article_id", articleId);
        fields.put("content", content);
        fields.put("rep_comment_id", repCommentId);
        fields.put("rep_user_id", repUserId);
        fields.put("rep_user_name", repUserName);
        fields.put("category_id", categoryId);
        fields.put("article_type", articleType);
        fields.put("floor", floor);
        new Request(tag, PATH_SEND, fields, callBack).execute();
    }

    /**
     * One request: the answer's text for a page, the comment_id or the praise_count of its data
     * for the others.
     */
    private class Request extends AsyncTask<Void, Void, Object> {
        private final int tag;
        private final String path;
        private final Map<String, String> fields;
        private final NetCallBack callBack;
        private boolean networkUnavailable;
        private Throwable error;
        private Result result;

        Request(int tag, String path, Map<String, String> fields, NetCallBack callBack) {
            this.tag = tag;
            this.path = path;
            this.fields = fields;
            this.callBack = callBack;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Checked before posting, so a missing network reaches onNetworkUnavailable rather
            // than onFailure.
            if (!CommonUtils.isNetworkConnected(context)) {
                networkUnavailable = true;
                return null;
            }
            try {
                String json = HttpBot.getInstance().post(HttpBot.url(path), fields);
                JsonObject answer = HttpParseUtils.parseAnswer(json);
                result = HttpParseUtils.getResult(answer);
                // On a refusal the Result is kept and error stays null, so onFailure gets the
                // server's result and no throwable.
                if (result == null || result.getErrorCode() != 0) {
                    return null;
                }
                // The list answer goes out whole; the callback reads comment_count and comments
                // from it.
                if (PATH_LIST.equals(path)) {
                    return json;
                }
                JsonObject data = HttpParseUtils.getData(answer, JsonObject.class);
                // Every path other than PATH_SEND reads praise_count.
                JsonElement value = data == null ? null : data.get(PATH_SEND.equals(path) ? "comment_id" : "praise_count");
                // A missing or null value still counts as success, with "". Only a null return
                // leads to onFailure.
                return value == null || value.isJsonNull() ? "" : value.getAsString();
            } catch (Exception e) {
                MLog.printStackTrace(e);
                // result may still be null here if the answer failed before getResult.
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            if (callBack == null) {
                return;
            }
            // This check must come first: a missing network also returns null, and would otherwise
            // be reported as onFailure.
            if (networkUnavailable) {
                callBack.onNetworkUnavailable(tag);
            } else if (object == null) {
                callBack.onFailure(tag, error, result);
            } else {
                callBack.onSuccess(tag, object, result);
            }
        }
    }
}
