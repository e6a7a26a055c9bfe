/*
 * Pairs a search word with its listen flag, both plain strings that callers set and read freely.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * A search word and whether it searches audio ("1") or articles ("0").
 */
public class KeyEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String keyword;
    /**
     * Kept as text, so callers compare it with equals("1") rather than as a number or boolean.
     */
    private String listen;

    public String getKeyword() {
        return keyword;
    }

    public String getListen() {
        return listen;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListen(String listen) {
        this.listen = listen;
    }
}
