/*
 * Declares Retrofit GET endpoints for video upload tokens and video details, each returning the
 * raw ResponseBody; only getUploadVideoToken sends the caller's token as a "token" header, and the
 * others send just the query map.
 */
package com.pelnelix.ventures.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface TMVideoAPIService {

    /**
     * 获取上传视频的token
     */
    @GET("/system/Vodvideo/createUploadVideo")
    public Observable<ResponseBody> getUploadVideoToken(@Header("token") String token, @QueryMap Map<String, Object> param);

    /**
     * 获取刷新视频的token
     */
    @GET("/system/Vodvideo/getRefreshUploadVideo")
    public Observable<ResponseBody> refreshUploadVideoToken(@QueryMap Map<String, Object> param);

    /**
     * 通过视频id获取视频的详情
     */
    @GET("/system/Vodvideo/getVideoInfo")
    public Observable<ResponseBody> getVideoInfo(@QueryMap Map<String, Object> params);
}
