/*
 * Opens the one-key share panel for a link. The url serves as both the title link and the page
 * link, and logo as the image. A null activity does nothing.
 */
package org.quavetor.app.util

import android.app.Activity
import cn.sharesdk.onekeyshare.OnekeyShare

/**
 * 分享链接（一键分享面板）
 */
object ShareUtils {
    fun share(activity: Activity?, title: String?, intro: String?, url: String?, logo: String?) {
        activity ?: return
        OnekeyShare().apply {
            setTitle(title)
            setTitleUrl(url)
            setText(intro)
            setUrl(url)
            setImageUrl(logo)
        }.show(activity)
    }
}
