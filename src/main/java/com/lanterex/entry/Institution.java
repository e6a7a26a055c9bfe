/*
 * Holds an institution's id, name, wap_url, subnum and strlikes as strings; only subnum can be
 * changed after creation.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * A government institution found by the gov search.
 */
public class Institution implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String wap_url;
    private String subnum;
    private String strlikes;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWap_url() {
        return wap_url;
    }

    public String getSubnum() {
        return subnum;
    }

    public String getStrlikes() {
        return strlikes;
    }

    /**
     * Overwrites subnum on this object itself, so every list holding the object sees the new
     * value.
     */
    public void setSubnum(String subnum) {
        this.subnum = subnum;
    }
}
