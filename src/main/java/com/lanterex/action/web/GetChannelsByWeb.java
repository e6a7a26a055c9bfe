package com.lanterex.action.web;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanterex.entry.TopChannel;
import com.lanterex.http.HttpParseUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The channels a new user starts with.
 * In: nothing. Out: "channels" (on the channel bar), "classifys" and "locals" (to choose from),
 * each ArrayList&lt;TopChannel&gt;. Fails: -99 (no network), 2 (unreadable), else the server's error code.
 */
public class GetChannelsByWeb extends WebAction {

    @Override
    protected boolean request(Context context, Map<String, Object> params, Map<String, Object> result)
            throws Exception {
        // One data object holds all three lists.
        JsonObject data = HttpParseUtils.getData(post("/content/getChannels", fields(params)), JsonObject.class);
        for (String key : new String[]{"channels", "classifys", "locals"}) {
            // Gson gives null for a missing list, so an empty list is stored instead and each key
            // is present.
            ArrayList<TopChannel> channels = HttpParseUtils.getGsonInstance().fromJson(data.get(key),
                    new TypeToken<ArrayList<TopChannel>>() {
                    }.getType());
            result.put(key, channels != null ? channels : new ArrayList<TopChannel>());
        }
        // There is one answer and no further page, so this returns false.
        return false;
    }
}
