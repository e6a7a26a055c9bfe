/*
 * Posts a points change for the current member to the host's editPoints endpoint with OkHttp,
 * adding each key of the headers JSON as a request header. The call runs on OkHttp's threads, and
 * both outcomes are posted to the main looper, so DataResponse callbacks may touch views. An
 * answer that is not 2xx goes to onFailer with its body text.
 */
package org.quavetor.app.receiver

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelnelix.ventures.config.TMServerConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

interface DataResponse {
    fun onSuccess(response: String)
    fun onFailer(error: String)
}

/**
 * 宿主积分接口：给当前用户加减积分
 */
object PointApi {
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    /** headers: the JSON of AppConfig.getHeadersStr; the answer comes on the main thread */
    fun editPoints(headers: String?, body: JsonObject, response: DataResponse) {
        val request = Request.Builder()
            .url(TMServerConfig.BASE_URL.trimEnd('/') + "/member/Point/editPoints")
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
        if (!headers.isNullOrEmpty()) {
            // Each header value is read with asString, so the JSON must hold only primitive
            // values; an object or array value, or text that is not JSON, throws here on the
            // caller's thread.
            JsonParser.parseString(headers).asJsonObject.entrySet().forEach { request.header(it.key, it.value.asString) }
        }
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { response.onFailer(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, r: Response) {
                // The body is read here on the OkHttp thread, before posting to the main thread.
                val text = r.body()?.string() ?: ""
                main.post { if (r.isSuccessful) response.onSuccess(text) else response.onFailer(text) }
            }
        })
    }
}
