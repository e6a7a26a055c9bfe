/*
 * Mirrors the share config that is filled by GsonUtil.gson.fromJson from the JSON string stored
 * under tm_share_config. TMLinkShare reads default_type and default_pic to pick a card image, and
 * ShareDialog reads enable to decide whether to offer poster sharing. Keys missing from the JSON
 * leave ints at 0 and strings at null.
 */
package com.pelnelix.ventures.share.bean;

public class TMSharePosterConfig{

    private int default_type;//默认分享图类型
    private int enable;//是否开启海报分享功能
    private String app_name;//app名称
    private String app_slogan;//app标语
    private String download_url;//下载链接
    private String default_pic;//默认分享图
    private int app_logo;
    private String bg_img;
    private int link_type;

    public int getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(int app_logo) {
        this.app_logo = app_logo;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_slogan() {
        return app_slogan;
    }

    public void setApp_slogan(String app_slogan) {
        this.app_slogan = app_slogan;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    /**
     * Only the value 1 turns on the poster entry in ShareDialog; 0, the unset value, leaves it
     * off.
     */
    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * For card images, 1 means no picture and 2 means use default_pic. Any other value falls back
     * to the local logo.
     */
    public int getDefault_type() {
        return default_type;
    }

    public void setDefault_type(int default_type) {
        this.default_type = default_type;
    }

    public String getDefault_pic() {
        return default_pic;
    }

    public void setDefault_pic(String default_pic) {
        this.default_pic = default_pic;
    }
}
