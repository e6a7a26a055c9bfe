// Stand-in for ShareSDK (not served): the text message platform.
package cn.sharesdk.framework;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }
}
