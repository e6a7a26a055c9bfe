package com.example.pengpai.server.apiserver;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;

/**
 * The ask-politics calls on the app's server.
 */
public interface PoliticsAPIService {
    /**
     * {"data": {"index_style": "1" (default page) or another style}}
     */
    @GET("/api/Politics/getIndexStyle")
    Observable<ResponseBody> getIndexStyle();
}
