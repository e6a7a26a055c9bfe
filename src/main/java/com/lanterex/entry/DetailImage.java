package com.lanterex.entry;

import java.io.Serializable;

/**
 * An image of an article (the gallery opens these).
 */
public class DetailImage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * May be null: only deserialization sets it.
     */
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
