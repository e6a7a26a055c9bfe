// Stand-in for ShareSDK (not served): lets a caller change the content for one platform.
package cn.sharesdk.framework;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
