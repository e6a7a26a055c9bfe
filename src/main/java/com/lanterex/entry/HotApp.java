/*
 * Holds a recommended app's name, icon and address as strings, read-only through getters.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * A recommended app.
 */
public class HotApp implements Serializable {
    /**
     * Fixed so that earlier serialized apps stay readable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
