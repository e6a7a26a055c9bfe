// Stand-in for the com.dd.music audio module (not available): one playable track and the article it
// belongs to; the tag names the list it was put in.
package com.dd.music.entry;

import java.io.Serializable;

public class Music implements Serializable {

    private String musicId;
    private String musicName;
    private String musicUrl;
    private String newsId;
    private String newsLink;
    private String newsTagId;
    private String newsType;
    private String tag;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /** What MediaPlayer plays: an http(s) URL or a local file path. */
    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsLink() {
        return newsLink;
    }

    public void setNewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public String getNewsTagId() {
        return newsTagId;
    }

    public void setNewsTagId(String newsTagId) {
        this.newsTagId = newsTagId;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
