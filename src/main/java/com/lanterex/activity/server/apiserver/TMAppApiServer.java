/*
 * Retrofit description of the app's HTTP endpoints, with each path taken from the shared URL
 * constants. Most calls return the raw response body for the caller to parse. The share poster
 * call is instead converted straight into a typed model by whatever converter the building client
 * installs.
 */
package com.lanterex.activity.server.apiserver;

import com.lanterex.activity.server.config.TMAppUrlConfig;
import com.pelnelix.ventures.networkV2.model.TMBaseObjectModel;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both getStartConfig overloads hit the same path; the one with an id just adds it as a query
 * parameter.
 */
public interface TMAppApiServer {

    //获取appConf
    @GET( TMAppUrlConfig.GET_START_CONFIG)
    Observable<ResponseBody> getStartConfig();

    //getConfig
    @POST(TMAppUrlConfig.GET_CONFIG)
    Observable<ResponseBody> getConfig(@Body RequestBody informationID);

    //获取系统升级接口
    @GET(TMAppUrlConfig.CHECK_UPDATE_CLIENT)
    Observable<ResponseBody> checkUpdateClient(@Query("version") String informationID, @Query("client_type") String clientType);

    //获取appConf
    @GET( TMAppUrlConfig.GET_START_CONFIG)
    Observable<ResponseBody> getStartConfig(@Query("id") int id);

    //获取appConf 新启动页
    @GET( TMAppUrlConfig.GET_START_CONFIG_NEW)
    Observable<ResponseBody> getStartConfigNew(@Query("id") int id);

    //新增监控数据
    @POST(TMAppUrlConfig.ADD_MONITOR_APP_LOG)
    Observable<ResponseBody> addMonitorAppLog(@Body RequestBody informationID);

    //获取分享海报配置
    @GET(TMAppUrlConfig.GET_SHARE_POSTER_CONFIG)
    Observable<TMBaseObjectModel<TMSharePosterConfig>> getSharePosterConfig();

}
