/*
 * Holds one listed item's fields as strings, plus its image addresses, with getters for reading
 * and setters only for the news link and the likes count.
 */
package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a news group: an article, video, audio or link, as the server lists it.
 */
public class GroupData implements Serializable {
    /**
     * A fixed id keeps earlier serialized items readable when compatible fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String short_title;
    private String news_link;
    private String type;
    private String category_id;
    private String source_id;
    private String source_link;
    private String copyfrom;
    private String share_url;
    private String share_logo;
    private String description;
    private String column_id;
    private String tags;
    private String audio_link;
    /**
     * Counts such as this one are kept as strings, so callers parse them and must allow for null
     * or non-numeric text.
     */
    private String join_count;
    private String video_link_1;
    private String medias_times;
    private String status_live;
    private String likes_count;
    /**
     * Null until something fills it; the getter hands back this same list, typed as List, not a
     * copy.
     */
    private ArrayList<String> image;

    public String getId() {
        return id;
    }

    public String getShort_title() {
        return short_title;
    }

    public String getNews_link() {
        return news_link;
    }

    public String getType() {
        return type;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getSource_link() {
        return source_link;
    }

    public String getCopyfrom() {
        return copyfrom;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_logo() {
        return share_logo;
    }

    public String getDescription() {
        return description;
    }

    public String getColumn_id() {
        return column_id;
    }

    public String getTags() {
        return tags;
    }

    public String getAudio_link() {
        return audio_link;
    }

    public String getJoin_count() {
        return join_count;
    }

    public String getVideo_link_1() {
        return video_link_1;
    }

    public String getMedias_times() {
        return medias_times;
    }

    public String getStatus_live() {
        return status_live;
    }

    public List<String> getImage() {
        return image;
    }

    /**
     * Replaces the link on this object itself, so every holder of the object sees the new value.
     */
    public void setNews_link(String news_link) {
        this.news_link = news_link;
    }

    /**
     * Stores the new count as text, for example "12"; no parsing or check is done here.
     */
    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }
}
