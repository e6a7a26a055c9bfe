package com.lanterex.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterex.entry.Result;
import com.lanterex.utils.MLog;

import java.lang.reflect.Type;

/**
 * Reads the answers of the old server. Each is a JSON object {"result": {...}, "data": ...}: the
 * result carries the error code (0 = fine), whether more pages follow and, on lists, the server's
 * time ("time_response"); data carries what was asked for.
 */
public class HttpParseUtils {

    private static Gson gson;

    /**
     * One Gson for every parse in the app. Synchronized so that two threads starting at once do
     * not each build one.
     */
    public static synchronized Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * The answer as a JSON object; throws when the text is no such answer.
     */
    public static JsonObject parseAnswer(String json) {
        JsonElement element = JsonParser.parseString(json);
        // An array, a bare value or an object without "result" is refused here, so callers may
        // read "result" without checking. Text that is not JSON at all already throws in
        // parseString.
        if (!element.isJsonObject() || !element.getAsJsonObject().has("result")) {
            throw new IllegalArgumentException("not an answer: " + json);
        }
        return element.getAsJsonObject();
    }

    public static Result getResult(JsonObject answer) {
        // Null when the answer's "result" is JSON null.
        return getGsonInstance().fromJson(answer.get("result"), Result.class);
    }

    /**
     * A text field of the answer's result ("" when absent).
     */
    public static String getResultString(JsonObject answer, String key) {
        JsonElement result = answer.get("result");
        if (result == null || !result.isJsonObject()) {
            return "";
        }
        JsonElement value = result.getAsJsonObject().get(key);
        // A number or boolean comes back as its text, e.g. 3 as "3".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * The answer's data as type (null when there is none).
     */
    public static <T> T getData(JsonObject answer, Type type) {
        JsonElement data = answer.get("data");
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return getGsonInstance().fromJson(data, type);
    }

    /**
     * The number of comments a comment answer gives: its data's comment_count, or else the number of
     * its comments; "0" when the text is no comment answer.
     */
    public static String parseCommentsCount(String json, Context context) {
        try {
            JsonElement data = parseAnswer(json).get("data");
            if (data != null && data.isJsonObject()) {
                JsonObject object = data.getAsJsonObject();
                // comment_count wins even when comments are listed too. A JSON null count falls
                // through to counting the comments.
                if (object.has("comment_count") && !object.get("comment_count").isJsonNull()) {
                    return object.get("comment_count").getAsString();
                }
                if (object.has("comments") && object.get("comments").isJsonArray()) {
                    return String.valueOf(object.getAsJsonArray("comments").size());
                }
            }
        } catch (Exception e) {
            // Any failure lands here, text that is not JSON included, and the caller gets "0".
            MLog.printStackTrace(e);
        }
        return "0";
    }
}
