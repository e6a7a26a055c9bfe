/*
 * Background service that fetches the share poster settings on each start request and caches them.
 * It may switch the server base URL to the stored domain, then requests the settings with short
 * timeouts. A successful response is saved as JSON with the app logo attached, and its background
 * image is prefetched.
 */
package com.lanterex.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.lanterex.activity.R;
import com.lanterex.activity.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.api.BaseSubscriber;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.networkV2.model.TMBaseObjectModel;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Describe: 获取分享海报配置
 */
public class GetSharePosterConfigService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a stored base config, no request is made.
        TMBaseConfig tmBaseConfig = TMSharedPUtil.getTMBaseConfig(getApplicationContext());
        if(tmBaseConfig != null){
            // The stored domain replaces the base URL only while it still equals this fixed
            // address, so a URL set elsewhere is kept.
            if(TMServerConfig.BASE_URL.equals("http://203.0.113.10")){
                TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
            }
            getSharePosterConfig();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @Describe 获取分享海报配置
     */
    private void getSharePosterConfig() {
        // getInstanceNew rebuilds the shared manager with timeouts of 2 and 2, which later
        // TMAppAjaxModelImpl calls also use; retry(3) allows up to four attempts before onError.
        TMAppAjaxModelImpl.getInstanceNew(this, 2, 2).getSharePosterConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(new BaseSubscriber<TMBaseObjectModel<TMSharePosterConfig>>() {
                @Override
                public void onNext(TMBaseObjectModel<TMSharePosterConfig> tmBaseObjectModel) {
                    super.onNext(tmBaseObjectModel);
                    if (tmBaseObjectModel != null && tmBaseObjectModel.getData() != null) {
                        TMSharedPUtil.saveAppLogo(getApplicationContext(), R.mipmap.ic_logo);
                        TMSharePosterConfig config = tmBaseObjectModel.getData();
                        config.setApp_logo(R.mipmap.ic_logo);
                        // The logo resource id is set on the config before serialising, so readers
                        // of tm_share_config under tm_sp get it with the rest of the settings.
                        TMSharedP.putString(GetSharePosterConfigService.this,
                                "tm_sp", "tm_share_config",
                                GsonUtil.gson.toJson(config));
                        if (!TextUtils.isEmpty(tmBaseObjectModel.getData().getBg_img())) {
                            // download().submit() fetches the image into Glide's cache without
                            // showing it; the returned future is not awaited.
                            Glide.with(getApplicationContext())
                                    .download(tmBaseObjectModel.getData().getBg_img()).submit();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
    }
}
