package com.lanterex.manager.parser;

import com.google.gson.JsonObject;
import com.lanterex.entry.Result;
import com.lanterex.http.HttpParseUtils;

/**
 * Reads a server answer ({"result": ..., "data": ...}) into the object a manager asked for.
 */
public abstract class JsonParser {

    /**
     * The object of the answer; throws when the answer can't be read or the server refused.
     */
    public abstract Object parse(String json) throws Exception;

    /**
     * The answer, checked: throws unless its error code is 0.
     */
    protected static JsonObject answer(String json) throws Exception {
        JsonObject answer = HttpParseUtils.parseAnswer(json);
        Result result = HttpParseUtils.getResult(answer);
        // A missing result counts as a refusal, and the exception message carries the whole
        // answer.
        if (result == null || result.getErrorCode() != 0) {
            throw new Exception("refused: " + json);
        }
        return answer;
    }
}
