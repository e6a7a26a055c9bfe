package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lanterex.entry.TopicObject;
import com.lanterex.http.HttpParseUtils;

import java.util.Map;

/**
 * A page of the audio groups of a channel.
 * In: categoryid, categorytype, systype, maxid (the last item shown; "" for the newest), sinceid;
 * key and path_dir are passed on.
 * Out: "data" TopicObject, "key", "path_dir"; isHasMoreData.
 * Fails: -99 (no network), 2 (unreadable), else the server's error code.
 */
public class GetAudioGroupResultByWeb extends WebAction {

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        // key and path_dir aren't sent; they come back in the result so the answer can be cached
        // under them.
        JsonObject answer = post("/audio/getList", fields(params,
                "categoryid", "categorytype", "systype", "maxid", "sinceid"));
        result.put("data", HttpParseUtils.getData(answer, TopicObject.class));
        result.put("key", params.get("key"));
        result.put("path_dir", params.get("path_dir"));
        // The return value tells whether the server has a further page.
        return HttpParseUtils.getResult(answer).isHasMoreData();
    }
}
