/*
 * Reads the signed-in member from the host on every access, so values follow logins and logouts
 * without caching anything.
 */
package org.quavetor.app.context

import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.tools.TMApp
import org.quavetor.lib.utils.AppUtil

/**
 * 当前用户：宿主登录的用户（TMSharedPUtil）
 */
object UserManager {
    val isLogined: Boolean
        get() = TMApp.isLogin(AppUtil.context, false)

    val photo: String?
        @JvmName("photo") get() = TMSharedPUtil.getTMUser(AppUtil.context)?.head_pic

    val nickname: String?
        @JvmName("nickname") get() = TMSharedPUtil.getTMUser(AppUtil.context)?.member_nickname

    fun getPhoto(): String? = photo

    fun getNickname(): String? = nickname
}
