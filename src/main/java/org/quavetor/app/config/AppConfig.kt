/*
 * Gives the component's fixed name in its host and builds, from the host's stored login, the
 * headers JSON that PointApi.editPoints sends with each points call.
 */
package org.quavetor.app.config

import android.content.Context
import com.google.gson.JsonObject
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

/**
 * 组件在宿主中的标识，及调用宿主接口（积分）所带的请求头
 */
object AppConfig {
    const val FROM_COMPONENT = "disclose"
    const val EXTEND = "disclose"

    /** the headers as a JSON object: the member's token and site */
    fun getHeadersStr(context: Context?): String {
        val headers = JsonObject()
        // A null context gives "{}", so no headers at all; a missing token or user still adds the
        // key, with an empty value.
        if (context != null) {
            headers.addProperty("token", TMSharedPUtil.getTMToken(context) ?: "")
            headers.addProperty("site_code", TMSharedPUtil.getTMUser(context)?.site_code ?: "")
        }
        return headers.toString()
    }
}
