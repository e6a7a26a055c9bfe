/*
 * Declares Retrofit endpoints for member accounts, uploads, history, favourites, comments, member
 * lookup and push messages. Each returns an RxJava Observable of the raw ResponseBody, so the
 * subscriber parses the reply, and no request is sent until something subscribes. POST methods
 * take a ready-built RequestBody, while list queries take a map whose entries become query
 * parameters. Paths without a leading slash resolve under the base URL's path, while those
 * starting with a slash replace it: with a base ending in v1/, checkCode goes to
 * v1/member/member/checkCode but getUploadConfig goes to /api/Upload/getUploadConfig at the host
 * root.
 */
package com.pelnelix.ventures.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface TMUserAPIService {

    @POST("member/member/checkCode")
    Observable<ResponseBody> checkCode(@Body RequestBody body);

    @POST("member/member/checkPass")
    Observable<ResponseBody> checkPass(@Body RequestBody body);

    @POST("member/member/changeHeadPic")
    Observable<ResponseBody> changeHeadPic(@Body RequestBody body);

    @POST("member/member/updateMember")
    Observable<ResponseBody> updateMember(@Body RequestBody body);

    @POST("member/member/updatePass")
    Observable<ResponseBody> updatePassword(@Body RequestBody body);

    /**
     * The fixed header sets the request's Content-Type to JSON, which Retrofit applies in place of
     * the RequestBody's own media type.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/Upload/getUploadConfig")
    Observable<ResponseBody> getUploadConfig(@Body RequestBody body);

    @Multipart
    @POST("/api/Upload/fileUpload")
    @Streaming
    Observable<ResponseBody> fileUpload(@Part("tm_encrypt_data") RequestBody tmEncryptData, @Part MultipartBody.Part file);

    @Headers({"Content-Type: application/json"})
    @POST("/api/Upload/uploadConfigV2")
    Observable<ResponseBody> getUploadConfigV2(@Body RequestBody bodyData);

    /**
     * Posts to the same fileUpload path, but its text part is named upload_type, while the
     * parameter keeps the tm_encrypt_data name of the other method.
     */
    @Multipart
    @POST("/api/Upload/fileUpload")
    @Streaming
    Observable<ResponseBody> fileUploadNoEn(@Part("upload_type") RequestBody tmEncryptData, @Part MultipartBody.Part file);

    /**
     * @name 获取历史记录列表
     */
    @GET("/member/Memberhistory/getHistoryList/")
    Observable<ResponseBody> getHistory(@QueryMap Map<String, Object> params);

    /**
     * @name 添加历史记录
     */
    @POST("/member/Memberhistory/addHistory/")
    Observable<ResponseBody> addHistory(@Body RequestBody body);

    /**
     * @name 删除历史记录
     */
    @POST("/member/Memberhistory/deleteHistory/")
    Observable<ResponseBody> deleteHistory(@Body RequestBody body);

    /**
     * @name 新增收藏
     */
    @POST("/member/Memberstar/addStar/")
    Observable<ResponseBody> addCollection(@Body RequestBody body);

    /**
     * @name 取消收藏
     */
    @POST("/member/Memberstar/deleteStar/")
    Observable<ResponseBody> deleteCollection(@Body RequestBody body);

    /**
     * @name 查询我的收藏
     */
    @GET("/member/Memberstar/getStarList/")
    Observable<ResponseBody> getCollection(@QueryMap Map<String, Object> params);

    /**
     * @name 获取评论列表
     */
    @GET("/member/Membercomment/getCommentList/")
    Observable<ResponseBody> getComment(@QueryMap Map<String, Object> params);

    /**
     * @name 发表评论
     */
    @POST("/member/Membercomment/addComment/")
    Observable<ResponseBody> addComment(@Body RequestBody body);

    /**
     * @name 删除评论
     */
    @POST("/member/Membercomment/deleteComment/")
    Observable<ResponseBody> deleteComment(@Body RequestBody body);

    /**
     * @name 通过member_code 获取用户信息
     */
    @GET("/member/Member/getMemberInfo")
    Observable<ResponseBody> getMemberInfoNew(@Query("member_code") String member_code);

    /**
     * 读取消息
     */
    @POST("/api/Jpush/readPush/")
    Observable<ResponseBody> readMessage(@Body RequestBody requestBody);

    /**
     * 获取消息列表
     */
    @GET("/api/Jpush/getPushList/")
    Observable<ResponseBody> getMessage(@QueryMap Map<String, Object> queryMap);

    /**
     * 删除消息
     */
    @POST("/api/Jpush/deletePush/")
    Observable<ResponseBody> deleteMessage(@Body RequestBody requestBody);
}
