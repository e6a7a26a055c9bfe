/*
 * Declares the calls the app makes for startup configuration, general configuration, client update
 * checks and share poster settings. Every call except the poster call reports through a string
 * callback, while the poster call returns an Observable.
 */
package com.lanterex.activity.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.networkV2.model.TMBaseObjectModel;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;

import io.reactivex.Observable;

public interface TMAppAjaxModel {

    public void getStartConfig(final RxStringCallback callback);

    public void getStartConfig(int id, final RxStringCallback callback);

    public void getStartConfigNew(int id, final RxStringCallback callback);

    public void getConfig(String informationID, RxStringCallback callBack);

    void checkUpdateClient(String version, String type, RxStringCallback callback);

    public Observable<TMBaseObjectModel<TMSharePosterConfig>> getSharePosterConfig();
}
