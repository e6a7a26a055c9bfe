/*
 * Posts to the hot-apps path with empty form fields and reads the answer's data as a list of
 * HotApp. It puts that list, wrapped in a new Recommend, in the result under get_recommend_by_web.
 */
package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterex.entry.HotApp;
import com.lanterex.entry.Recommend;
import com.lanterex.http.HttpParseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The recommended apps. No input.
 * Out: "get_recommend_by_web" Recommend holding the apps. Fails: 2000 (server not reached), 3000.
 */
public class GetHotRecommendByWeb extends Web2000Action {

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        JsonObject answer = post("/app/getHotApps", new HashMap<String, String>());
        ArrayList<HotApp> apps = HttpParseUtils.getData(answer, new TypeToken<ArrayList<HotApp>>() {
        }.getType());
        Recommend recommend = new Recommend();
        // A missing data list becomes an empty one, so readers of the Recommend get a list, not
        // null.
        recommend.setHotApp(apps != null ? apps : new ArrayList<HotApp>());
        result.put("get_recommend_by_web", recommend);
        return false;
    }
}
