package com.pelnelix.ventures.tools.encrypt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The header that marks each request ("tm_encrypt"): the time it was made and a one-off nonce.
 */
public class TMEncryptBean {
    public static final String HEADER = "tm_encrypt";
    /**
     * Seconds since the epoch, a colon, then the 32 hex characters of a UUID without dashes; fixed
     * once per instance.
     */
    private final String value = System.currentTimeMillis() / 1000 + ":" + UUID.randomUUID().toString().replace("-", "");

    /**
     * Every call on one bean returns the same value; a new bean gives a new nonce.
     */
    public String getEncryptHeader() {
        return value;
    }

    public Map<String, String> getEncryptHeaderNew() {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER, value);
        return headers;
    }
}
