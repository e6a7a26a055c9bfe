/*
 * Holds the recommended reading's name and address plus a list of apps; only the app list can be
 * replaced.
 */
package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommended reading (name and page) and the recommended apps.
 */
public class Recommend implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String recommend_url;
    private ArrayList<HotApp> hotApp;

    public String getName() {
        return name;
    }

    public String getRecommend_url() {
        return recommend_url;
    }

    public List<HotApp> getHotApp() {
        return hotApp;
    }

    /**
     * Swaps in a new list; getHotApp then returns that same list, not a copy.
     */
    public void setHotApp(ArrayList<HotApp> hotApp) {
        this.hotApp = hotApp;
    }
}
