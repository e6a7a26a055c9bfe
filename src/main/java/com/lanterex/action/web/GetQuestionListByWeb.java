package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterex.entry.Question;
import com.lanterex.http.HttpParseUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The questions a user asked.
 * In: tag_id (the user's id), date (the device id), type, my_question_fragmenttype.
 * Out: "news_list_by_web" ArrayList&lt;Question&gt;. Fails: 2000 (server not reached), 3000.
 */
public class GetQuestionListByWeb extends Web2000Action {

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        Map<String, String> fields = fields(params, "type", "my_question_fragmenttype");
        // The server's names differ: tag_id goes as user_id and date as udid.
        fields.put("user_id", text(params, "tag_id"));
        fields.put("udid", text(params, "date"));
        JsonObject answer = post("/ask/getMyQuestions", fields);
        ArrayList<Question> questions = HttpParseUtils.getData(answer, new TypeToken<ArrayList<Question>>() {
        }.getType());
        // No questions gives an empty list, so "news_list_by_web" is never null and the save still
        // writes.
        result.put("news_list_by_web", questions != null ? questions : new ArrayList<Question>());
        return false;
    }
}
