/*
 * The signed-in member, filled by Gson from the login answer and kept as JSON by TMSharedPUtil.
 * Field names match the server's JSON keys, which is why they keep underscores.
 */
package com.pelnelix.ventures.bean;

/**
 * The signed-in user as the server returns it at login.
 */
public class TMUser {
    private int member_id;
    private String member_code;
    private String member_name;
    private String member_nickname;
    private String head_pic;
    private String signature;
    /**
     * The session token sent with later requests; TMSharedPUtil also stores a copy under its own
     * key.
     */
    private String token;
    private String site_code;
    private String mobile;
    /**
     * Only the login answer sets this; no setter exists.
     */
    private boolean is_first_login;

    public int getMember_id() {
        return member_id;
    }

    public String getMember_code() {
        return member_code;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    /**
     * Nickname, head picture and signature are the only fields with setters, so only they can
     * change after deserialization.
     */
    public void setMember_nickname(String member_nickname) {
        this.member_nickname = member_nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getToken() {
        return token;
    }

    public String getSite_code() {
        return site_code;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isIs_first_login() {
        return is_first_login;
    }
}
