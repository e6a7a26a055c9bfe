// Stand-in for ShareSDK's OnekeyShare (not served): lets a caller change the content for the
// chosen platform before it is shared.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
