// Stand-in for ShareSDK (not served): the QQ friends platform (vendor copy).
package cn.sharesdk.framework;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
