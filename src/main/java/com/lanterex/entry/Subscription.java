/*
 * Records one subscribed institution: its details fixed by the constructor, and two flags, is_del
 * and offLine, that callers change as the subscription changes.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * A subscription to an institution. is_del "0" means subscribed, "1" unsubscribed; an offline
 * subscription was made while the server couldn't be reached.
 */
public class Subscription implements Serializable {
    private static final long serialVersionUID = 1L;

    private String org_id;
    private String org_name;
    private String org_logo;
    private String org_wap_url;
    private String org_likes;
    /**
     * Defaults to "0", so a newly built subscription counts as subscribed without calling
     * setIs_del.
     */
    private String is_del = "0";
    /**
     * Starts false, so only setOffLine(true) marks a subscription as offline.
     */
    private boolean offLine;

    /**
     * Stores the five arguments as given, without checks; null arguments are kept as null.
     */
    public Subscription(String id, String name, String logo, String wapUrl, String likes) {
        this.org_id = id;
        this.org_name = name;
        this.org_logo = logo;
        this.org_wap_url = wapUrl;
        this.org_likes = likes;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getOrg_wap_url() {
        return org_wap_url;
    }

    public String getOrg_likes() {
        return org_likes;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public boolean isOffLine() {
        return offLine;
    }

    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }
}
