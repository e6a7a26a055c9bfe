package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lanterex.entry.Recommend;
import com.lanterex.http.HttpParseUtils;

import java.util.Map;

/**
 * The recommended reading (its name and page).
 * In: flag. Out: "news_list_by_web" Recommend (null when there is none).
 * Fails: 2000 (server not reached), 3000.
 */
public class GetRecommendByWeb extends Web2000Action {

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        JsonObject answer = post("/app/getRecommend", fields(params, "flag"));
        result.put("news_list_by_web", HttpParseUtils.getData(answer, Recommend.class));
        // A recommendation is a single item, so this never asks for a further page.
        return false;
    }
}
