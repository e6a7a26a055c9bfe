package com.lanterex.manager;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanterex.entry.NewsDetail;
import com.lanterex.entry.Result;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.MLog;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Articles: fetching an article's answer from the server, keeping it in the file cache (for
 * reading offline, marked when the e-paper download saved it with its pictures), reading it, and
 * showing a comment just sent on the article's page.
 */
public class NewsDetailManager {

    /** The server's path of an article. */
    public static final String PATH_DETAIL = "/content/getDetail";
    /** The cache's directory of articles (ActionConstants.NEWS_DETAIL_FILE_PATH). */
    private static final String DIR_DETAIL = "news_detail";

    private static NewsDetailManager instance;

    public static synchronized NewsDetailManager getInstance() {
        if (instance == null) {
            instance = new NewsDetailManager();
        }
        return instance;
    }

    /**
     * The server's answer for article id (of type articleType, in channel tagId; flag as the
     * caller gives it). Blocks: call it off the main thread. Null when the server can't be
     * reached.
     */
    public String getNewsJson(String id, String articleType, String flag, String tagId) {
        // Values go in as given, null included. "categoryid" is the server's field for tagId.
        Map<String, String> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("type", articleType);
        fields.put("flag", flag);
        fields.put("categoryid", tagId);
        try {
            return HttpBot.getInstance().post(HttpBot.url(PATH_DETAIL), fields);
        } catch (Exception e) {
            MLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * The article id is the cache file's name inside news_detail.
     */
    private static String getPath(String id) {
        return FileUtils.getFileUrl(DIR_DETAIL, id);
    }

    /**
     * Keeps the article's answer in the cache (nothing for an empty one).
     */
    public void saveNewsDetailJson(String json, String id) {
        // Skipped so nothing empty is cached and no file gets an empty name.
        if (CheckUtils.isEmptyStr(json) || CheckUtils.isEmptyStr(id)) {
            return;
        }
        FileUtils.serializeObject(getPath(id), json);
    }

    /**
     * The error code of an article's answer (0 = fine, -1 = no answer that can be read). When the
     * server refuses the article, its cached copy is dropped.
     */
    public int errorCode(String json, String articleId) {
        int code;
        try {
            // A null result gives -1 and still drops the cache. An answer that can't be parsed
            // returns -1 before that and keeps it.
            Result result = HttpParseUtils.getResult(HttpParseUtils.parseAnswer(json));
            code = result == null ? -1 : result.getErrorCode();
        } catch (Exception e) {
            return -1;
        }
        if (code != 0 && CheckUtils.isNoEmptyStr(articleId)) {
            FileUtils.delFile(getPath(articleId));
        }
        return code;
    }

    /**
     * The article of an answer; throws when the answer can't be read.
     */
    public NewsDetail getNewsDetailObj(String json) {
        // Nothing is caught here; callers must handle a bad or null answer.
        return HttpParseUtils.getData(HttpParseUtils.parseAnswer(json), NewsDetail.class);
    }

    /**
     * Marks the cached article id as downloaded with its pictures (its downLoad is true from then
     * on); nothing when it isn't cached.
     */
    public void savePaperDownlloadDetail(String id) {
        // saveNewsDetailJson stores a String. A missing entry or any other type is left alone.
        Object cached = FileUtils.unserializeObject(getPath(id));
        if (!(cached instanceof String)) {
            return;
        }
        try {
            JsonObject answer = HttpParseUtils.parseAnswer((String) cached);
            JsonElement data = answer.get("data");
            // Only an object "data" gets the flag. Otherwise the file is not rewritten.
            if (data != null && data.isJsonObject()) {
                data.getAsJsonObject().addProperty("downLoad", true);
                FileUtils.serializeObject(getPath(id), answer.toString());
            }
        } catch (Exception e) {
            MLog.printStackTrace(e);
        }
    }

    /**
     * Shows a comment the user just sent on the article's page at once (the page's showComment
     * function), without waiting for the comment list to be loaded again.
     */
    public void showCommentImmediately(Activity activity, WebView webView, Result result, String articleId,
                                       String commentId, String repCommentId, String content, String replyUserId,
                                       String replyUserName, String categoryId, String articleType, String floor) {
        // A null result counts as success; only a known nonzero code stops the comment from
        // showing.
        if (webView == null || (result != null && result.getErrorCode() != 0)) {
            return;
        }
        JSONObject comment = new JSONObject();
        try {
            comment.put("article_id", articleId);
            comment.put("comment_id", commentId);
            comment.put("rep_comment_id", repCommentId);
            comment.put("content", content);
            comment.put("reply_user_id", replyUserId);
            comment.put("reply_user_name", replyUserName);
            comment.put("category_id", categoryId);
            comment.put("article_type", articleType);
            comment.put("floor", floor);
            // Device time in milliseconds at the moment of showing, not the server's time.
            comment.put("time", System.currentTimeMillis());
            // Name and picture are left out without an activity or a signed-in user.
            TMUser user = activity == null ? null : TMSharedPUtil.getTMUser(activity);
            if (user != null) {
                comment.put("user_name", user.getMember_nickname());
                comment.put("user_pic", user.getHead_pic());
            }
        } catch (JSONException e) {
            MLog.printStackTrace(e);
            return;
        }
        // The comment object is turned into JSON text and then quoted again, so the page gets a
        // string: {"floor":"3"} arrives as "{\"floor\":\"3\"}".
        webView.evaluateJavascript("javascript:showComment(" + JSONObject.quote(comment.toString()) + ")", null);
    }
}
