// Stand-in for ShareSDK (not served): the Sina Weibo platform (vendor copy).
package cn.sharesdk.framework;

public class Weibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public Weibo() {
        super(NAME);
    }
}
