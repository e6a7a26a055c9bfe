// Stand-in for ShareSDK (not served): the platform reported for an unknown share target.
package cn.sharesdk.framework;

public class ErrorPlatform extends Platform {

    public static final String NAME = "ErrorPlatform";

    public ErrorPlatform() {
        super(NAME);
    }
}
