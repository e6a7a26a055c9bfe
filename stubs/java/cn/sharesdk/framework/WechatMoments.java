// Stand-in for ShareSDK (not served): the WeChat moments platform (vendor copy).
package cn.sharesdk.framework;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
