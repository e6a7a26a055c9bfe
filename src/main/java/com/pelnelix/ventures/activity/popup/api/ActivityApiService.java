/*
 * A Retrofit service with one GET task check: it sends a params query and returns the raw body as
 * an Observable.
 */
package com.pelnelix.ventures.activity.popup.api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Activity task calls.
 */
public interface ActivityApiService {

    @GET("/tenma01yyzj_rgzro/Task/getHaveTask")
    Observable<ResponseBody> getHaveTask(@Query("params") String params);
}
