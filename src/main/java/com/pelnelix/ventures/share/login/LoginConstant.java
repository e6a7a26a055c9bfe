/*
 * Shared constants for login and sharing. They cover platform app IDs and Weibo settings as public
 * static strings, login type codes 1 to 3 and share content codes 1 to 3. They also hold the
 * action codes that ShareDialog hands to its listener: 11 to 15 for platform targets and 21 to 25
 * for copy, report, mini program, poster and download.
 */
package com.pelnelix.ventures.share.login;

/**
 * The app ID fields are not final, so they can be reassigned at runtime. ShareDialog reads them
 * when it builds its default entries and leaves out a platform whose ID is empty. Codes in
 * different groups overlap, for example QQ_LOGIN and SHARE_LINK are both 1, so each code must be
 * read in the context of its own group.
 */
public class LoginConstant {

    /**
     * qq的appID
     */
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * qq登录参数
     */
    public static final int QQ_LOGIN = 1;
    /**
     * 微信的appID
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * 微信的秘钥
     */
    public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * 微信登录参数
     */
    public static final int WX_LOGIN = 2;
    /**
     * 微博登录参数
     */
    public static final int WB_LOGIN = 3;
    /**
     * 微博回调地址
     */
    public static String REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
    /**
     * 应用程序在新浪微博开放平台的网站接入地址
     */
    public static String WB_APP_URL = "http://api.weibo.com/oauth2/default.html";
    /**
     * 微博AppID
     */
    public static String WB_APP_ID = "YOUR_WB_APP_ID";
    /**
     * 微博申请的权限
     */
    public final static String WB_SCOPE = "email,"
            + "direct_messages_read,"
            + "direct_messages_write,"
            + "friendships_groups_read,"
            + "friendships_groups_write,"
            + "statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";
    /**
     * 分享连接
     */
    public static final int SHARE_LINK = 1;
    /**
     * 分享文本
     */
    public static final int SHARE_TEXT = 2;
    /**
     * 分享图片
     */
    public static final int SHARE_PIC = 3;

    /**
     * 微信好友分享
     */
    public static final int WX_SESSION_SHARE = 11;

    /**
     * 微信朋友圈分享
     */
    public static final int WX_TIME_SHARE = 12;

    /**
     * QQ好友分享
     */
    public static final int QQ_SESSION_SHARE = 13;

    /**
     * QQ空间分享
     */
    public static final int QQ_ZONE_SHARE = 14;

    /**
     * 微博分享
     */
    public static final int WB_SHARE = 15;

    /**
     * 复制链接
     */
    public static final int COPY = 21;

    /**
     * 举报
     */
    public static final int COMPLAIN = 22;

    /**
     * 分享到小程序
     */
    public static final int WX_APP = 23;

    /**
     * 生成海报
     */
    public static final int POSTER_SHARE = 24;

    /**
     * 下载海报
     */
    public static final int DOWNLOAD_POSTER = 25;

}
