/*
 * Fetches a paper's issue dates: the paper type given at construction picks the request fields,
 * and the answer's data is read as a list of PaperHistory. That list goes into the result under
 * paper_history_web.
 */
package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterex.entry.PaperHistory;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The issue dates of a paper, newest first. No input.
 * Out: "paper_history_web" ArrayList&lt;PaperHistory&gt;. Fails: 2000 (server not reached), 3000.
 */
public class GetPaperHistoryByWeb extends Web2000Action {

    private final String paperType;

    public GetPaperHistoryByWeb(String paperType) {
        this.paperType = paperType;
    }

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        JsonObject answer = post(HttpRequestUtils.PATH_PAPER_HISTORY, HttpRequestUtils.paperHistoryParams(paperType));
        ArrayList<PaperHistory> dates = HttpParseUtils.getData(answer, new TypeToken<ArrayList<PaperHistory>>() {
        }.getType());
        // An answer without a data list gives an empty list rather than null, so this key is
        // always set.
        result.put("paper_history_web", dates != null ? dates : new ArrayList<PaperHistory>());
        return false;
    }
}
