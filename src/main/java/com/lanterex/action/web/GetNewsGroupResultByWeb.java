package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterex.entry.NewsGroup;
import com.lanterex.http.HttpParseUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The news groups of a channel, a page at a time.
 * In: categoryid, categorytype, systype, maxid (the last item shown; "" for the newest),
 * sinceid, time_request (the server's time of the last answer); key and path_dir (the cache it
 * is saved to) are passed on.
 * Out: "data" ArrayList&lt;NewsGroup&gt;, "result" Result, "time_response", "categoryid", "key",
 * "path_dir"; isHasMoreData. Fails: -99 (no network), 2 (unreadable), else the server's error code.
 */
public class GetNewsGroupResultByWeb extends WebAction {

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        // time_request passes back the time_response of the last answer; key and path_dir aren't
        // sent.
        JsonObject answer = post("/content/getNewsList", fields(params,
                "categoryid", "categorytype", "systype", "maxid", "sinceid", "time_request"));
        ArrayList<NewsGroup> data = HttpParseUtils.getData(answer, new TypeToken<ArrayList<NewsGroup>>() {
        }.getType());
        // No data gives an empty list, so "data" is never null.
        result.put("data", data != null ? data : new ArrayList<NewsGroup>());
        result.put("result", HttpParseUtils.getResult(answer));
        result.put("time_response", HttpParseUtils.getResultString(answer, "time_response"));
        // categoryid, key and path_dir are copied from the input, not read from the answer.
        result.put("categoryid", params.get("categoryid"));
        result.put("key", params.get("key"));
        result.put("path_dir", params.get("path_dir"));
        // The return value tells whether the server has a further page.
        return HttpParseUtils.getResult(answer).isHasMoreData();
    }
}
