/*
 * Holds one notice as parsed by Gson, with each field name as its JSON key. Every field but status
 * is fixed once parsed.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * A system notice; status 1 is read. android_info names the screen it opens, url the page.
 */
public class UcMessageListData {
    private int id;
    private String title;
    private String content;
    private String push_time;
    private int status;
    private String android_info;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPush_time() {
        return push_time;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter, so the read state of a held row can change in place without a new parse.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getAndroid_info() {
        return android_info;
    }

    public String getUrl() {
        return url;
    }
}
