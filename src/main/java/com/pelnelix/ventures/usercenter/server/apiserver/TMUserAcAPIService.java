/*
 * Retrofit service interface in which each method maps to one HTTP endpoint and returns an RxJava
 * Observable of the raw OkHttp ResponseBody, leaving parsing to the caller. Retrofit builds the
 * implementation, and with its RxJava adapter the request runs when the Observable is subscribed.
 * POST methods take a RequestBody the caller has already encoded, while GET methods carry their
 * values as query parameters.
 */
package com.pelnelix.ventures.usercenter.server.apiserver;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface TMUserAcAPIService {

    @POST("/member/login/getVerify")
    Observable<ResponseBody> getVerifyPwd(@Body RequestBody requestBody);

    @POST("/member/member/bindMobile")
    Observable<ResponseBody> bindMobile(@Body RequestBody requestBody);

    /**
     * Paths here mix /member and /Member, and each is sent exactly as written. Whether the server
     * treats the two alike cannot be told from this code, so keep the casing when editing.
     */
    @POST("/Member/member/changeMobile")
    Observable<ResponseBody> changeMobile(@Body RequestBody requestBody);

    @POST("/Member/login/bindOtherLoginInfo")
    Observable<ResponseBody> bindOtherLoginInfo(@Body RequestBody requestBody);

    @POST("/Member/Login/cancelBindInfo")
    Observable<ResponseBody> cancelBindInfo(@Body RequestBody requestBody);

    @GET("/member/adv/getAdvList.html")
    Observable<ResponseBody> getAdvList();

    @GET("/api/system/getBackGroupPic")
    Observable<ResponseBody> getBackGroupPic();

    @GET("/Member/Article/getAboutUsArticle.html")
    Observable<ResponseBody> getAboutUsArticle();

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path rather than
     * the host root. A GET has no body, so this Content-Type travels only as a header.
     */
    @GET("public/jsonData/region.json")
    @Headers("Content-Type: application/json")
    Observable<ResponseBody> getRegionList();

    @POST("/Member/Memberopinion/addOpinionInfo.html")
    Observable<ResponseBody> addOpinionInfo(@Body RequestBody requestBody);
    /**
     * Both getPopupList overloads hit the same path. The second adds the caller's token as a token
     * header, and the first declares no such header.
     */
    @POST("/Api/Popup/getPopupList")
    Observable<ResponseBody> getPopupList(@Body RequestBody requestBody);
    @POST("/Api/Popup/getPopupList")
    Observable<ResponseBody> getPopupList(@Header("token") String token,@Body RequestBody requestBody);

    /**
     * member_id is an int here, while the star and footprint endpoints key by the string
     * member_code.
     */
    @GET("/member/Membermessagepush/MessageCount")
    Observable<ResponseBody> getMessageCount(@Query("member_id") int member_id);

    @GET("/member/Msgcenter/getStyle")
    Observable<ResponseBody> getMessageStyle();

    @Headers("Content-Type: application/json")
    @POST("/member/Msgcenter/setStyle")
    Observable<ResponseBody> setMessageStyle(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json")
    @POST("/member/Msgcenter/readMsgsList")
    Observable<ResponseBody> setMessageRead(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json")
    @POST("/member/Membermessagepush/remindReading")
    Observable<ResponseBody> remindReading(@Body RequestBody requestBody);
    @Headers("Content-Type: application/json")
    @POST("/member/Membermessagepush/MarkReadingStatus")
    Observable<ResponseBody> markReadingStatus(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json")
    @POST("/system/Membermessagepush/setRemindMessage")
    Observable<ResponseBody> setRemindMessage(@Body RequestBody requestBody);

    /**
     * Unlike the other Membermessagepush paths, this one also lacks the leading slash, so it
     * resolves relative to the base URL path.
     */
    @GET("member/membermessagepush/messageList")
    Observable<ResponseBody> messageList(@Query("page") int page,@Query("page_size") int page_size);

    /**
     * Page, page size and member id go out as query parameters. Each int is written in decimal,
     * and zero or negative values are sent unchanged.
     */
    @GET("/member/Membermessagepush/getRemindList")
    Observable<ResponseBody> getRemindList(@Query("page") int page,@Query("page_size") int page_size,@Query("member_id") int member_id);

    @GET("/member/Membermessagepush/GetNoticeList")
    Observable<ResponseBody> getNoticeList(@Query("page") int page,@Query("page_size") int page_size,@Query("member_id") int member_id);

    /**
     * With no body declared, Retrofit posts an empty body, so nothing in the request names
     * particular notices.
     */
    @Headers("Content-Type: application/json")
    @POST("/member/Membermessagepush/readNoticeList")
    Observable<ResponseBody> setNoticeRead();

    @GET("/Member/Article/getPrivacyArticle.html")
    Observable<ResponseBody> getPrivacyArticle();

    @GET("/Member/Article/getReliefArticle.html")
    Observable<ResponseBody> getReliefArticle();

    @GET("/member/Member/getOtherMemberInfo")
    Observable<ResponseBody> getOtherMemberInfo(@Query("member_id") int member_id);

    @POST("/member/Focus/focusOn")
    Observable<ResponseBody> focusOn(@Body RequestBody requestBody);

    @POST("/member/Focus/focusOff")
    Observable<ResponseBody> focusOff(@Body RequestBody requestBody);

    @POST("/member/member/sendMsgV2")
    Observable<ResponseBody> sendMsgV2(@Body RequestBody requestBody);

    @GET("/member/memberstar/countStarAndFootprint.html")
    Observable<ResponseBody> getStarAndFootprint(@Query("member_code") String member_code);


    @GET("/member/Member/getMemberInfo")
    Observable<ResponseBody> getMemberInfoNew(@Query("member_code") String member_code);


    @GET("/Member/Memberstar/getStarList.html")
    Observable<ResponseBody> getStarList(@Query("index") int index,@Query("member_code") String member_code,@Query("page_size") int page_size,@Query("type") int type);


    /**
     * Query names must match the server exactly. returnType is camelCase while the rest are
     * snake_case, so keep each name as written.
     */
    @GET("/Member/Memberfootprint/getFootprintList.html")
    Observable<ResponseBody> getFootprintList(@Query("index") int index,
                                              @Query("member_code") String member_code,
                                              @Query("page_size") int page_size,
                                              @Query("get_time_list") int get_time_list,
                                              @Query("returnType") int returnType);

    @POST("/member/Memberstar/deleteStar")
    Observable<ResponseBody> deleteStarList(@Body RequestBody requestBody);

    @POST("/member/Memberstar/clearStar")
    Observable<ResponseBody> clearCollection(@Body RequestBody requestBody);

    @POST("/member/Memberfootprint/deleteFootprint")
    Observable<ResponseBody> deleteHistory(@Body RequestBody requestBody);

    @POST("/member/Memberfootprint/clearFootprint")
    Observable<ResponseBody> clearHistory(@Body RequestBody requestBody);

    @POST("/member/member/getShippingaddresslist")
    Observable<ResponseBody> getAddressList(@Body RequestBody requestBody);

    /**
     * addAddress and editAddress post to the same path, so any difference between adding and
     * editing has to be carried in the body.
     */
    @POST("/member/member/addEditaddress")
    Observable<ResponseBody> addAddress(@Body RequestBody requestBody);
    @POST("/member/member/addEditaddress")
    Observable<ResponseBody> editAddress(@Body RequestBody requestBody);

    /**
     * Deletion posts to addressStatus rather than to a delete path.
     */
    @POST("/member/member/addressStatus")
    Observable<ResponseBody> deleteAddress(@Body RequestBody requestBody);

    @POST("/member/Member/memberPointSign")
    Observable<ResponseBody> memberPointSign(@Body RequestBody requestBody);

    @GET("/member/Personal/getConfigList")
    Observable<ResponseBody> getPersonalHomePageConfig();

    @GET("/member/Msgcenter/getAllCount")
    Observable<ResponseBody> getAllMessageCount();

    @GET("/api/Configs/getConfigs")
    Observable<ResponseBody> getConfigs();
    /**
     * Uses the same path as the overload above, with the token added as a header.
     */
    @GET("/api/Configs/getConfigs")
    Observable<ResponseBody> getConfigs(@Header("token") String token);
    @GET("/member/Member/getMemberPointSign")
    Observable<ResponseBody> getMemberPointSign(@Query("member_code") String member_code);

    @GET("/api/Invite/getConfigs")
    Observable<ResponseBody> getInviteConfigs();

    @Headers("Content-Type: application/json")
    @POST("/api/Invite/addInvite")
    Observable<ResponseBody> addInvite(@Body RequestBody requestBody);

    /**
     * This is a form-urlencoded POST with no body parameter, so an empty body is sent.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/Invite/getMyinviteInfo")
    Observable<ResponseBody> getMyinviteInfo();

    @Headers("Content-Type: application/json")
    @POST("/api/Invite/getUnitInviteCode")
    Observable<ResponseBody> getUnitInviteCode(@Body RequestBody requestBody);

    @GET("/api/Memberpage/getMemberpageOne")
    Observable<ResponseBody> getMemberPageOne();

    @GET("/api/Downloads/plus")
    Observable<ResponseBody> addDownload(@Query("type") String type);

    @GET("/api/system/checkUpdateClient")
    Observable<ResponseBody> checkUpdateClient(@Query("version") String version, @Query("client_type") String client_type);

    @Multipart
    @POST("/api/Upload/imgUpload")
    Observable<ResponseBody> uploadFile(@Part MultipartBody.Part file);

    /**
     * The declared form-urlencoded type replaces the body's own media type, so the caller must
     * encode the body as name=value pairs.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/Upload/getUploadConfig")
    Observable<ResponseBody> getUploadConfig(@Body RequestBody requestBody);

    @POST("/member/member/putCertificationdata")
    Observable<ResponseBody> putAuth(@Body RequestBody requestBody);

    @GET("/api/system/getMemberCheck")
    Observable<ResponseBody> isNeedMemberCheck();

    @GET("/member/Member/getMemberCheck")
    Observable<ResponseBody> getMemberCheck();

    @Headers("Content-Type: application/json")
    @POST("/member/Member/updateMemberCheckStatus")
    Observable<ResponseBody> updateMemberCheckStatus(@Body RequestBody requestBody);

    @POST("/member/Member/updatePass")
    Observable<ResponseBody> updatePassword(@Body RequestBody requestBody);

    /**
     * anotherLogin and anotherLoginV2 back thirdLoginNotRequestPhone and thirdLogin respectively,
     * and the Java names do not echo the paths.
     */
    @POST("/Member/login/anotherLogin")
    Observable<ResponseBody> thirdLoginNotRequestPhone(@Body RequestBody requestBody);

    @POST("/Member/login/anotherLoginV2")
    Observable<ResponseBody> thirdLogin(@Body RequestBody requestBody);
    /**
     * Like setRemindMessage, this path sits under /system rather than /member.
     */
    @Headers("Content-Type: application/json")
    @POST("/system/Member/addLocationInfo")
    Observable<ResponseBody> addLocationInfo(@Body RequestBody requestBody);

}
