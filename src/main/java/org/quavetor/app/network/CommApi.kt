/*
 * Gives the app one Retrofit client for the disclose endpoints, built on first use and built again
 * whenever TMServerConfig.BASE_URL changes. Each public function reads api, which returns the
 * cached Service or builds a new one, then forwards to the matching endpoint. The new Service's
 * OkHttp client adds the stored login token to every request. The wrappers fill in the page size
 * and pack loose arguments into string maps. Results are RxJava Observables of BaseResponse, so a
 * request goes out only when a caller subscribes.
 */
package org.quavetor.app.network

import android.text.TextUtils
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.config.TMServerConfig
import io.reactivex.Observable
import okhttp3.OkHttpClient
import org.quavetor.app.model.Attchment
import org.quavetor.app.model.Category
import org.quavetor.app.model.Comment
import org.quavetor.app.model.Disclose
import org.quavetor.app.model.DiscloseConfig
import org.quavetor.app.model.DiscloseDynamic
import org.quavetor.app.model.SpecialColumn
import org.quavetor.lib.constant.CommConstants
import org.quavetor.lib.network.BaseResponse
import org.quavetor.lib.utils.AppUtil
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** data that may be absent is typed nullable: the server sends null there */
typealias Obs<T> = Observable<BaseResponse<T>>

/**
 * 爆料接口（服务器地址：TMServerConfig.BASE_URL）；登录用户的token放在请求头
 */
object CommApi {

    // Paths carry no leading slash, so Retrofit resolves them under the path of the base URL
    // instead of at the host root; Gson decodes each reply into a BaseResponse.
    interface Service {
        @GET("disclose/config")
        fun getConfig(): Obs<DiscloseConfig?>

        @GET("disclose/specialColumns")
        fun getSpecialColumns(): Obs<List<SpecialColumn>>

        @GET("disclose/specialConfig")
        fun getSpecialConfig(@Query("spec_id") specID: String): Obs<SpecialColumn?>

        @GET("disclose/categories")
        fun getColumCategory(@Query("spec_id") specID: String): Obs<List<Category>>

        @GET("disclose/newest")
        fun getNewestDiscloses(@Query("page") page: Int, @Query("page_size") pageSize: Int,
                               @Query("special_column_id") specialColumnId: String): Obs<List<Disclose>>

        /**
         * Takes the column id first, unlike getNewestDiscloses; the wrappers below pass arguments
         * in each method's own order.
         */
        @GET("disclose/hot")
        fun getHotDiscloses(@Query("special_column_id") specialColumnId: String, @Query("page") page: Int,
                            @Query("page_size") pageSize: Int): Obs<List<Disclose>>

        @GET("disclose/mine")
        fun getMyDiscloses(@Query("page") page: Int, @Query("page_size") pageSize: Int): Obs<List<Disclose>>

        @GET("disclose/search")
        fun searchDisclose(@Query("key") key: String): Obs<List<Disclose>>

        @GET("disclose/detail")
        fun getDiscloseDetail(@Query("news_id") newsId: String): Obs<Disclose?>

        @GET("disclose/editDetail")
        fun getDiscloseEditDetail(@Query("news_id") newsId: String): Obs<Disclose?>

        @POST("disclose/create")
        fun createDisclose(@Body disclose: Disclose): Obs<Disclose>

        @POST("disclose/modify")
        fun modifyDisclose(@Body disclose: Disclose): Obs<Disclose>

        /**
         * Map bodies go out through Gson as flat JSON objects whose values are all strings.
         */
        @POST("disclose/delete")
        fun deleteDisclose(@Body body: Map<String, String>): Obs<Any?>

        @POST("disclose/attachment")
        fun uploadAtt(@Body body: Map<String, String>): Obs<Attchment>

        @GET("disclose/comments")
        fun getComments(@Query("page") page: Int, @Query("page_size") pageSize: Int,
                        @Query("news_id") newsId: String): Obs<List<Comment>>

        /**
         * Retrofit leaves a null commentId out of the query string rather than sending it empty.
         */
        @GET("disclose/replies")
        fun getAllComments(@Query("news_id") newsId: String, @Query("comment_id") commentId: String?): Obs<List<Comment>>

        @POST("disclose/comment")
        fun addComment(@Body comment: Comment): Obs<Comment>

        @POST("disclose/likeComment")
        fun likeComment(@Body body: Map<String, String>): Obs<Any?>

        @POST("disclose/like")
        fun likeOrDislike(@Body body: Map<String, String>): Obs<Any?>

        @POST("disclose/collect")
        fun collect(@Body body: Map<String, String>): Obs<Any?>

        @POST("disclose/cancelCollect")
        fun cancelCollect(@Body body: Map<String, String>): Obs<Any?>

        @GET("disclose/dynamics/latest")
        fun getNewOneDynamic(): Obs<DiscloseDynamic?>

        @GET("disclose/dynamics")
        fun getDynamics(@Query("page") page: Int, @Query("page_size") pageSize: Int): Obs<List<DiscloseDynamic>>
    }

    // The normalised URL the cached service was built for; compared on each access to spot a
    // changed server setting.
    private var baseUrl: String? = null
    // Null until the first call, then replaced only when baseUrl no longer matches.
    private var service: Service? = null

    /** made again when the server setting changes */
    private val api: Service
        // Synchronized on CommApi, so two threads reading api together see one build and a
        // matching pair of service and baseUrl.
        @Synchronized get() {
            // Trailing slashes are cut and then one is added, so host/api and host/api// both
            // become host/api/: Retrofit needs the final slash, and settings that differ only in
            // slashes don't force a rebuild.
            val url = TMServerConfig.BASE_URL.trimEnd('/') + "/"
            if (service == null || url != baseUrl) {
                // The interceptor runs per request and reads the token at that moment, so a login
                // or logout changes the header without rebuilding the service.
                val client = OkHttpClient.Builder().addInterceptor { chain ->
                    val token = TMSharedPUtil.getTMToken(AppUtil.context)
                    val request = chain.request().newBuilder()
                    // With no stored token the header is left out entirely rather than sent empty.
                    if (!TextUtils.isEmpty(token)) request.header("token", token)
                    chain.proceed(request.build())
                }.build()
                service = Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Service::class.java)
                // Set only after create returns, so if the builder throws on a malformed address
                // the old pair stays and the next access tries again.
                baseUrl = url
            }
            // Cannot be null here: either it was already set or the branch above just assigned it.
            return service!!
        }

    // api is read when a wrapper is called, not on subscribe, so an Observable kept for later
    // still targets the server that was set when it was made.
    fun getConfig() = api.getConfig()
    fun getSpecialColumns() = api.getSpecialColumns()
    fun getSpecialConfig(specID: String) = api.getSpecialConfig(specID)
    fun getColumCategory(specID: String) = api.getColumCategory(specID)
    // Page size always comes from CommConstants.PAGE_SIZE; callers choose only the page.
    fun getNewestDiscloses(page: Int, special_column_id: String) =
        api.getNewestDiscloses(page, CommConstants.PAGE_SIZE, special_column_id)
    // Page defaults to CommConstants.PAGE_START when the caller gives only the column id.
    fun getHotDiscloses(special_column_id: String, page: Int = CommConstants.PAGE_START) =
        api.getHotDiscloses(special_column_id, page, CommConstants.PAGE_SIZE)
    fun getMyDiscloses(page: Int = CommConstants.PAGE_START) = api.getMyDiscloses(page, CommConstants.PAGE_SIZE)
    fun searchDisclose(key: String) = api.searchDisclose(key)
    fun getDiscloseDetail(newsId: String) = api.getDiscloseDetail(newsId)
    fun getDiscloseEditDetail(newsId: String) = api.getDiscloseEditDetail(newsId)
    fun createDisclose(disclose: Disclose) = api.createDisclose(disclose)
    fun modifyDisclose(disclose: Disclose) = api.modifyDisclose(disclose)
    // Sent as the JSON object {news_id: newsId}, the same shape collect and cancelCollect use.
    fun deleteDisclose(newsId: String) = api.deleteDisclose(mapOf("news_id" to newsId))

    /** registers an uploaded file: type 1 picture, 2 video */
    fun uploadAtt(type: Int, url: String) = api.uploadAtt(mapOf("type" to type.toString(), "url" to url))
    fun getComments(page: Int, newsId: String) = api.getComments(page, CommConstants.PAGE_SIZE, newsId)

    /** the replies to a comment */
    fun getAllComments(newsId: String, commentId: String?) = api.getAllComments(newsId, commentId)
    fun addComment(comment: Comment) = api.addComment(comment)
    // Both ids go as strings in one JSON object, the same form uploadAtt and likeOrDislike use
    // after turning their Int type into text, so type 2 is sent as "2".
    fun likeComment(commentId: String, uid: String) = api.likeComment(mapOf("comment_id" to commentId, "uid" to uid))

    /** type 1 agree, 2 oppose; uid is the author's */
    fun likeOrDislike(type: Int, newsId: String, uid: String) =
        api.likeOrDislike(mapOf("type" to type.toString(), "news_id" to newsId, "uid" to uid))
    fun collect(newsId: String) = api.collect(mapOf("news_id" to newsId))
    fun cancelCollect(newsId: String) = api.cancelCollect(mapOf("news_id" to newsId))
    fun getNewOneDynamic() = api.getNewOneDynamic()
    fun getDynamics(page: Int) = api.getDynamics(page, CommConstants.PAGE_SIZE)
}
