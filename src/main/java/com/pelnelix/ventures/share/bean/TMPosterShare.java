/*
 * Holds the values for a share poster: app logo, app name, slogan, cover, content text, content
 * and download links, background image and QR code type. It is a plain holder with no defaults,
 * checks or derived values. Unset strings read as null and unset ints as 0, so callers must handle
 * both themselves.
 */
package com.pelnelix.ventures.share.bean;

public class TMPosterShare {
    /**
     * 应用icon
     */
    private int appLogo;
    /**
     * 应用的名字
     */
    private String appName;
    /**
     * 封面
     */
    private String cover;
    /**
     * 详情文字 内容
     */
    private String content;
    /**
     * 应用口号
     */
    private String appSlogan;
    /**
     * 应用/文章分享链接
     */
    private String contentLink;
    /**
     * 应用下载地址
     */
    private String appDownloadLink;
    /**
     * 海报背景图
     */
    private String posterBg;
    /**
     * 二维码类型
     */
    private int qrCodeType;

    /**
     * Kept as an int, unlike the string fields, and returned exactly as set.
     */
    public int getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(int appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppSlogan() {
        return appSlogan;
    }

    public void setAppSlogan(String appSlogan) {
        this.appSlogan = appSlogan;
    }

    public String getContentLink() {
        return contentLink;
    }

    public void setContentLink(String contentLink) {
        this.contentLink = contentLink;
    }

    public String getAppDownloadLink() {
        return appDownloadLink;
    }

    public void setAppDownloadLink(String appDownloadLink) {
        this.appDownloadLink = appDownloadLink;
    }

    public String getPosterBg() {
        return posterBg;
    }

    public void setPosterBg(String posterBg) {
        this.posterBg = posterBg;
    }

    /**
     * No range is enforced here: any int a caller sets comes back unchanged, and 0 when never set.
     */
    public int getQrCodeType() {
        return qrCodeType;
    }

    public void setQrCodeType(int qrCodeType) {
        this.qrCodeType = qrCodeType;
    }
}
