package com.pelnelix.ventures.api.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request helpers.
 */
public class Utils {
    /**
     * A JSON request body of the given text.
     */
    public static RequestBody createJson(String json) {
        // The charset is named so the server reads the text as UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }
}
