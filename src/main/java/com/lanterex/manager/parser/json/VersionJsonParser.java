package com.lanterex.manager.parser.json;

import com.lanterex.entry.Version;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.parser.JsonParser;

/**
 * The app's newest version from the server's answer.
 */
public class VersionJsonParser extends JsonParser {

    @Override
    public Object parse(String json) throws Exception {
        // Only data becomes the Version; the result has been checked and is dropped.
        return HttpParseUtils.getData(answer(json), Version.class);
    }
}
