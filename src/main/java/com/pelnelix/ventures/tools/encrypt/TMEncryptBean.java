package com.pelnelix.ventures.tools.encrypt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The headers that mark each request: the time it was made and a one-off nonce.
 */
public class TMEncryptBean {
    private final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    private final String nonce = UUID.randomUUID().toString().replace("-", "");

    public Map<String, String> getEncryptHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", timestamp);
        headers.put("nonce", nonce);
        return headers;
    }

    public Map<String, String> getEncryptHeaderNew() {
        return getEncryptHeader();
    }
}
