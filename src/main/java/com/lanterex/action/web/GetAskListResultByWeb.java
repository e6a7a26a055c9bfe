package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lanterex.entry.AskListData;
import com.lanterex.http.HttpParseUtils;

import java.util.Map;

/**
 * A page of the ask list.
 * In: maxid (the last question shown; "" for the newest); key and path_dir are passed on.
 * Out: "data" AskListData, "time_response", "key", "path_dir"; isHasMoreData.
 * Fails: -99 (no network), 2 (unreadable), else the server's error code.
 */
public class GetAskListResultByWeb extends WebAction {

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        // Only maxid is sent; key and path_dir stay local and come back in the result for caching.
        JsonObject answer = post("/ask/getList", fields(params, "maxid"));
        result.put("data", HttpParseUtils.getData(answer, AskListData.class));
        // The server's time of this answer, to send back later as time_request.
        result.put("time_response", HttpParseUtils.getResultString(answer, "time_response"));
        result.put("key", params.get("key"));
        result.put("path_dir", params.get("path_dir"));
        // The return value tells whether the server has a further page.
        return HttpParseUtils.getResult(answer).isHasMoreData();
    }
}
