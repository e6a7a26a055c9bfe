/*
 * Holds an advertisement's id, tag id, redirect kind, redirect address and type as strings,
 * read-only through getters.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * The advertisement an article carries: where a tap leads.
 */
public class Webview implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String tagid;
    /**
     * Kept as a string, so callers must compare it with equals, not as a number.
     */
    private String redirect_type;
    private String redirect_url;
    private String type;

    public String getId() {
        return id;
    }

    public String getTagid() {
        return tagid;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getType() {
        return type;
    }
}
