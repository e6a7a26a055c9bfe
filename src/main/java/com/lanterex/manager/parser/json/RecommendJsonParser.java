/*
 * Turns a server answer into its Recommend data, after answer has thrown for any error code other
 * than 0.
 */
package com.lanterex.manager.parser.json;

import com.lanterex.entry.Recommend;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.parser.JsonParser;

/**
 * The recommendation from the server's answer.
 */
public class RecommendJsonParser extends JsonParser {

    @Override
    public Object parse(String json) throws Exception {
        return HttpParseUtils.getData(answer(json), Recommend.class);
    }
}
