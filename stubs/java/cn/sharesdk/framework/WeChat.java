// Stand-in for ShareSDK (not served): the WeChat friends platform (vendor copy).
package cn.sharesdk.framework;

public class WeChat extends Platform {

    public static final String NAME = "Wechat";

    public WeChat() {
        super(NAME);
    }
}
