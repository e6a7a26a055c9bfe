package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterex.entry.Paper;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The pages of one issue of a paper.
 * In: date (yyyy-MM-dd), metrics (int[]: screen width, height; the page pictures are sized to it);
 * type, tag_id, key, path_dir and time_request are passed on.
 * Out: "paper_by_web" ArrayList&lt;Paper&gt;, "tag_id", "date", "type", "key", "path_dir".
 * Fails: 2000 (server not reached), 3000.
 */
public class GetPaperByWeb extends Web2000Action {

    private final String paperType;

    public GetPaperByWeb(String paperType) {
        this.paperType = paperType;
    }

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        int[] metrics = (int[]) params.get("metrics");
        // "widthxheight": {1080, 1920} gives "1080x1920"; with fewer than two numbers the size is
        // sent empty.
        String size = metrics != null && metrics.length > 1 ? metrics[0] + "x" + metrics[1] : "";
        // The paper type comes from the constructor; "type" in the parameters is only copied back.
        JsonObject answer = post(HttpRequestUtils.PATH_PAPER,
                HttpRequestUtils.paperParams((String) params.get("date"), size, paperType));
        ArrayList<Paper> pages = HttpParseUtils.getData(answer, new TypeToken<ArrayList<Paper>>() {
        }.getType());
        // No pages gives an empty list, so "paper_by_web" is never null.
        result.put("paper_by_web", pages != null ? pages : new ArrayList<Paper>());
        // Copied from the input as given, time_request too; a missing key is stored as null.
        for (String key : new String[]{"tag_id", "date", "type", "key", "path_dir", "time_request"}) {
            result.put(key, params.get(key));
        }
        return false;
    }
}
