/*
 * Declares the discover module's server requests. Every method returns nothing and takes an
 * RxStringCallback through which the caller gets the response, with paging, location and id
 * arguments passed alongside.
 */
package com.quavovik.tm_own_find.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

public interface TMDiscoverAjaxModel {

    void discoverInfo(RxStringCallback rxStringCallback);

    /**
     * A separate request from discoverInfo with the same callback-only signature; the
     * implementation routes it to its own service method.
     */
    void discoverInfoNew(RxStringCallback rxStringCallback);

    /**
     * 高级界面底部配置
     */
    void getHistoryAppConf(RxStringCallback rxStringCallback);

    /**
     * 高级界面底部历史记录
     */
    void getHistoryApp(int page , RxStringCallback rxStringCallback);

    /**
     * 高级界面底部历史记录上传接口
     */
    void setHistoryApp(String app_id , RxStringCallback rxStringCallback);

    /**
     * 高级界面天气组件接口
     */
    void getWeather(int page , double longitude , double latitude , RxStringCallback rxStringCallback);

    /**
     * 高级界面配置信息
     */
    void getAdvancedLayoutInfo(String app_id , RxStringCallback rxStringCallback);

    /**
     * 高级界面信息流
     */
    void getBannerShow(RxStringCallback rxStringCallback);

    /**
     * 常用功能
     */
    void getRecentUsed(String layout_id, String classify_id,RxStringCallback rxStringCallback);

    /**
     * 常用功能上传点击信息
     */
    void addRecentUsed(String analysis, String position ,RxStringCallback rxStringCallback);
}
