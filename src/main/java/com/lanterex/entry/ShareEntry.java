/*
 * Carries everything one share needs as mutable strings: callers fill only the fields a share has
 * through setters, and the others stay null.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * What is shared: an article, picture, audio or video.
 */
public class ShareEntry implements Serializable {
    /**
     * A fixed id keeps serialized entries readable when compatible fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String desc;
    private String share_url;
    /**
     * Kept apart from share_logo, so one entry can carry both a picture and a logo.
     */
    private String img_url;
    private String music_url;
    /**
     * Spelled extenson_url in the field and both accessors, so callers must match that spelling.
     */
    private String extenson_url;
    private String share_type_img;
    /**
     * Both type fields are free text; nothing here checks their values, so callers decide what
     * each string means.
     */
    private String share_type_media;
    private String share_logo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getMusic_url() {
        return music_url;
    }

    public String getExtenson_url() {
        return extenson_url;
    }

    public String getShare_type_img() {
        return share_type_img;
    }

    public String getShare_type_media() {
        return share_type_media;
    }

    public String getShare_logo() {
        return share_logo;
    }

    /**
     * Setters do no checks: passing null clears a field, and a later call overwrites an earlier
     * one.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public void setExtenson_url(String extenson_url) {
        this.extenson_url = extenson_url;
    }

    public void setShare_type_img(String share_type_img) {
        this.share_type_img = share_type_img;
    }

    public void setShare_type_media(String share_type_media) {
        this.share_type_media = share_type_media;
    }

    public void setShare_logo(String share_logo) {
        this.share_logo = share_logo;
    }
}
