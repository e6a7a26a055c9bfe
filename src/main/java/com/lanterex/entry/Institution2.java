package com.lanterex.entry;

import java.io.Serializable;

/**
 * What an institution says about itself (cached per institution).
 */
public class Institution2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Text as sent; parse it before comparing or adding.
     */
    private String likes;
    private String logo;

    public String getName() {
        return name;
    }

    public String getLikes() {
        return likes;
    }

    public String getLogo() {
        return logo;
    }
}
