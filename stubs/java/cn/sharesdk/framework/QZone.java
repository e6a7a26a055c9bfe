// Stand-in for ShareSDK (not served): the QZone platform (vendor copy).
package cn.sharesdk.framework;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
