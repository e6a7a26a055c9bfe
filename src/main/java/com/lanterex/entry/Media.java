package com.lanterex.entry;

import java.io.Serializable;

/**
 * A medium (picture) of an article.
 */
public class Media implements Serializable {
    private static final long serialVersionUID = 1L;

    private String img_url;

    /**
     * May return null: only deserialization sets img_url.
     */
    public String getImg_url() {
        return img_url;
    }
}
