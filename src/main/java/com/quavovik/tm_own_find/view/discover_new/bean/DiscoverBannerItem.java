package com.quavovik.tm_own_find.view.discover_new.bean;

import com.google.gson.JsonObject;
import com.stx.xhb.androidx.entity.SimpleBannerInfo;

/**
 * One banner of the older discover page: its picture and title, and where a tap leads (as
 * DiscoverModelItem).
 */
public class DiscoverBannerItem extends SimpleBannerInfo {
    private int id;
    private String title;
    private String imageUrl;
    private int form;
    /**
     * form picks which of url, androidInfo or param a tap uses, with the same values as
     * DiscoverModelItem.
     */
    private String url;
    private String androidInfo;
    private JsonObject param;

    public int getId() {
        return id;
    }

    public int getForm() {
        return form;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroidInfo() {
        return androidInfo;
    }

    public JsonObject getParam() {
        return param;
    }

    /**
     * This is the picture the banner library draws, given as the url string.
     */
    @Override
    public Object getXBannerUrl() {
        return imageUrl;
    }

    @Override
    public String getXBannerTitle() {
        return title;
    }
}
