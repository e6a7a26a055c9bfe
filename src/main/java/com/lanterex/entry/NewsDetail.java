/*
 * Holds one article's text, media, gallery images, advertisement and sharing fields as the detail
 * answer gives them; only type can be changed afterwards.
 */
package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article as the detail request answers it.
 */
public class NewsDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String type;
    private String content;
    private ArrayList<Media> medias;
    /**
     * Starts false and has no setter, so it is true only when the stored or received data sets it.
     */
    private boolean downLoad;
    private ArrayList<DetailImage> imgall;
    /**
     * Stays null unless filled, so callers check it before reading its fields.
     */
    private Webview web_view;
    /**
     * A string, so callers parse it before using it as a count.
     */
    private String comment_count;
    private String orgid;
    private String audio_link;
    private String share_url;
    private String description;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list itself, typed as List; it may be null, and changes made through it
     * change this article.
     */
    public List<Media> getMedias() {
        return medias;
    }

    public boolean isDownLoad() {
        return downLoad;
    }

    public List<DetailImage> getImgall() {
        return imgall;
    }

    public Webview getWeb_view() {
        return web_view;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudio_link() {
        return audio_link;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getDescription() {
        return description;
    }
}
