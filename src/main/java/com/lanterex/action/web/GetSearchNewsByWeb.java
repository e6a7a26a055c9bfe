package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterex.constants.ActionConstants;
import com.lanterex.entry.GroupData;
import com.lanterex.http.HttpParseUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * A page of the news matching a keyword.
 * In: key_word, listen ("1" audio only, "0" all), last_index (the id of the last result shown; ""
 * for the first page).
 * Out: "data" ArrayList&lt;GroupData&gt;, "last_index" (the one asked with); isHasMoreData.
 * Fails: 2000 (server not reached), 3000 (also when nothing matches).
 */
public class GetSearchNewsByWeb extends Web2000Action {

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        JsonObject answer = post("/content/search", fields(params, "key_word", "last_index", "listen"));
        ArrayList<GroupData> found = HttpParseUtils.getData(answer, new TypeToken<ArrayList<GroupData>>() {
        }.getType());
        // An empty page ends in onFail with SHOW_DATA_EMPTY, so onFinish never carries an empty
        // list.
        if (found == null || found.isEmpty()) {
            throw new Fail(ActionConstants.SHOW_DATA_EMPTY, "nothing found");
        }
        result.put("data", found);
        // This echoes the cursor that was sent ("" for the first page), not the id of the last
        // result found.
        result.put("last_index", text(params, "last_index"));
        // post has already thrown when the answer has no result, so this is not null.
        return HttpParseUtils.getResult(answer).isHasMoreData();
    }
}
