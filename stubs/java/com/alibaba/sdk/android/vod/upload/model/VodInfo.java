// Stand-in for the Aliyun VOD upload SDK (not served): title and description of an uploaded video.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
