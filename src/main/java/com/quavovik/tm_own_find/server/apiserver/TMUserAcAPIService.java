package com.quavovik.tm_own_find.server.apiserver;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Discover endpoints, at the paths TMDiscoverAjaxModelImpl names for each call. Every call returns
 * the raw body; the callers parse it. A signed-in user's token goes in the "token" header.
 */
public interface TMUserAcAPIService {

    /**
     * A leading slash resolves against the host root, dropping any path in the base URL.
     */
    @GET("/tmgc_discover/Modelclient/discoverInfo")
    Observable<ResponseBody> discoverInfo();

    @GET("/clzjcscscs_i2caN/Modelclient/discoverInfo")
    Observable<ResponseBody> discoverInfoNew();

    @GET("/clzjcscscs_i2can/Systemclient/getHistoryAppConf")
    Observable<ResponseBody> getHistoryAppConf();

    @GET("/clzjcscscs_i2can/Systemclient/getHistoryApp")
    Observable<ResponseBody> getHistoryApp(@Query("page") int page);

    @POST("/clzjcscscs_i2can/Systemclient/setHistoryApp")
    Observable<ResponseBody> setHistoryApp(@Body RequestBody requestBody);

    /**
     * Doubles are sent as Double.toString gives them.
     */
    @GET("/clzjcscscs_i2can/layoutclient/getWeather")
    Observable<ResponseBody> getWeather(@Query("page") int page, @Query("longitude") double longitude, @Query("latitude") double latitude);

    /**
     * The layout of a page ("id"; none: the default page).
     */
    @GET("/clzjcscscs_i2can/layoutclient/getLayoutInfo")
    Observable<ResponseBody> getAdvancedLayoutInfo(@QueryMap Map<String, Object> map);

    @GET("/clzjcscscs_i2can/systemclient/getbannershow")
    Observable<ResponseBody> getBannerShow();

    /**
     * The same layout, with the recently used block filled for the signed-in user.
     */
    @GET("/clzjcscscs_i2can/layoutclient/getLayoutInfo")
    Observable<ResponseBody> getRecentUsed(@Header("token") String token, @QueryMap Map<String, Object> map);

    @POST("/clzjcscscs_i2can/layoutclient/addRecent")
    Observable<ResponseBody> addRecentUsed(@Header("token") String token, @Body RequestBody requestBody);
}
