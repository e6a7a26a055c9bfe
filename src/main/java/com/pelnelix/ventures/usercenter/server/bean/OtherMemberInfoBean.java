/*
 * Holds another member's profile as read by Gson from the data of getOtherMemberInfo's answer.
 * Each field name is the JSON key it is read from, so renaming a field changes what it parses.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * Another member as their home page shows them (getOtherMemberInfo).
 */
public class OtherMemberInfoBean {
    private int member_id;
    private String member_nickname;
    private String head_pic;
    private int sex;
    private String signature;
    private String birthday;
    private String address;
    /**
     * Both counts are long, so values beyond 2147483647 still parse.
     */
    private long focus_count;
    private long follow_count;
    private int is_focus;

    public String getMember_nickname() {
        return member_nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getSignature() {
        return signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public long getFocus_count() {
        return focus_count;
    }

    public long getFollow_count() {
        return follow_count;
    }
}
