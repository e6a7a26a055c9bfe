package com.pelnelix.ventures.share.bean;

/**
 * Platforms a caller may pass to ShareDialog to choose the items shown.
 */
public enum TMSharePlatform {

    /**
     * qq
     */
    QQ,
    /**
     * QQ空间
     */
    QZone,
    /**
     * 微信
     */
    Wechat,
    /**
     * 微信朋友圈
     */
    WechatMoments,
    /**
     * 微博
     */
    WeiBo,
    /**
     * 复制
     */
    Copy,
    /**
     * 海报分享
     */
    Poster,
    /**
     * 下载海报
     */
    DownloadPoster;
}
