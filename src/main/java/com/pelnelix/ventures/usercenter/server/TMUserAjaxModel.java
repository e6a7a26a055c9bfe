/*
 * Declares string-callback requests for third-party login, verification messages, popups, ads,
 * background, articles, configs, invites, member page, download counting and client update checks.
 */
package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * ajax交互接口
 */
public interface TMUserAjaxModel {

    /**
     * 登录
     */
    void thirdLogin(String params,final RxStringCallback callback);

    /**
     * Pairs with thirdLogin, and the service sends the two to anotherLogin and anotherLoginV2
     * respectively.
     */
    void thirdLoginNotRequestPhone(String params,final RxStringCallback callback);

    void getPopupList(String params,RxStringCallback callback);
    /**
     * This overload lets the caller supply a token, which the service sends as a token header.
     */
    void getPopupList(String token,String params,RxStringCallback callback);

    /**
     * 发送验证码
     */
    void sendMsgV2(String params,final RxStringCallback callback);

    void getAdvList(final RxStringCallback callback);

    void getBackground(final RxStringCallback callback);

    void getReliefArticle(final RxStringCallback callback);

    void getConfigs(final RxStringCallback callback);

    /**
     * Follows the same token overload pattern as getPopupList.
     */
    void getConfigs(String token,final RxStringCallback callback);

    void getInviteConfigs(final RxStringCallback callback);

    void getUnitInviteCode(String param,final RxStringCallback callback);

    void getMemberPageOne(RxStringCallback callback);

    void addDownload(String type,RxStringCallback callback);

    /**
     * The service sends type as the client_type query parameter.
     */
    void checkUpdateClient(String version,String type,RxStringCallback callback);
}
