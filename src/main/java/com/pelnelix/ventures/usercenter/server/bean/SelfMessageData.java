package com.pelnelix.ventures.usercenter.server.bean;

/**
 * One of the member's own messages (a reply, a like, ...); status 1 is read.
 */
public class SelfMessageData {
    private int id;
    private String title;
    private String content;
    /**
     * Kept as the server's text, not parsed.
     */
    private String push_time;
    private int status;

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
     * 1 marks it read; any other value counts as unread.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
