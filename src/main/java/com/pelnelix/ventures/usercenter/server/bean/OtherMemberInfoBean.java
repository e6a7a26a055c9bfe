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
    private long focus_count;
    private long follow_count;
    private int is_focus;
}
