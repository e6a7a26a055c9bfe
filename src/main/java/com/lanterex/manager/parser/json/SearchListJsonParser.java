package com.lanterex.manager.parser.json;

import com.lanterex.entry.SearchResult;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.parser.JsonParser;

/**
 * A page of search results: the whole answer (its result and its data).
 */
public class SearchListJsonParser extends JsonParser {

    @Override
    public Object parse(String json) throws Exception {
        // Unlike the other parsers, this one reads the whole checked answer, result included, into
        // SearchResult.
        return HttpParseUtils.getGsonInstance().fromJson(answer(json), SearchResult.class);
    }
}
