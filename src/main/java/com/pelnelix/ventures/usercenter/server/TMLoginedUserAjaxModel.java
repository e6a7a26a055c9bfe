/*
 * Declares the asynchronous requests available to a member: regions, uploads, identity checks,
 * password, follows, favorites and footprints, articles, feedback, messages, phone and third-party
 * binding, addresses, points sign-in, invites and location. Every method returns void and hands
 * its outcome to the callback passed as its last argument. Most use RxStringCallback, while
 * getOtherMemberInfo, focusOn, focusOff and getPersonalHomePageConfig take an RxUCCommonCallback
 * typed with a BaseModel wrapper. Many methods take one preformatted string (searchStr, param,
 * style or data) in place of separate fields, so the caller builds that payload.
 */
package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.server.bean.BaseModel;
import com.pelnelix.ventures.usercenter.server.bean.OtherMemberInfoBean;
import com.pelnelix.ventures.usercenter.server.bean.PersonalHomePageConfigBean;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.callback.RxUCCommonCallback;

import java.io.File;

/**
 * ajax交互接口
 */
public interface TMLoginedUserAjaxModel {



    /**
     * Takes only the callback, so it cannot narrow the region data it requests.
     */
    void getRegionList(RxStringCallback rxStringCallback);

    /**
     * 获取大后台上传配置
     */
    void getUploadConfig(String path,RxStringCallback callback);

    /**
     * 上传文件
     */
    void uploadFile(File file,RxStringCallback callback);

    /**
     * 获取认证中心配置
     */
    void isNeedMemberCheck(RxStringCallback callback);

    /**
     * 提交认证资料
     */
    void putAuth(String realName,String idCardNumber , String idCardFrontPic, String idCardBackPic,final RxStringCallback callback);

    /**
     * 获取认证信息
     */
    void getMemberCheck(RxStringCallback callback);

    /**
     * 更新认证状态
     */
    void updateMemberCheckStatus(String searchStr, RxStringCallback callback);

    /**
     * 修改账户密码
     */
    void updatePassword(String searchStr, RxStringCallback callback);

    /**
     * 获取其他用户信息
     */
    void getOtherMemberInfo(int uid, RxUCCommonCallback<BaseModel<OtherMemberInfoBean>> usercenter);

    /**
     * 关注
     */
    void focusOn(String searchStr,RxUCCommonCallback<BaseModel<Object>> usercenter);

    /**
     * 取消关注
     */
    void focusOff(String searchStr,RxUCCommonCallback<BaseModel<Object>> usercenter);

    /**
     * 收藏和足迹数量
     */
    void getStarAndFoot(String memberCode,RxStringCallback callback);

    /**
     *  用户信息和积分详情
     */
    void getMemberInfoNew(String memberCode,final RxStringCallback callback);

    /**
     *  获取收藏列表
     */
    void getStarList(int index,String memberCode,int pageSize ,int type,final RxStringCallback callback);

    /**
     *  获取足迹列表
     */
    void getFootprintList(int index,String memberCode,int pageSize ,int getTimeList,int returnType,final RxStringCallback callback);

    /**
     * deleteStarList and the three clear and delete methods below share one shape: a single string
     * the caller formats, then a callback.
     */
    void deleteStarList(String searchStr,RxStringCallback callback);

    void clearCollection(String searchStr,RxStringCallback callback);
    void deleteHistory(String searchStr,RxStringCallback callback);
    void clearHistory(String searchStr,RxStringCallback callback);

    void getAboutUsArticle(final RxStringCallback callback);

    void getPrivacyArticle(final RxStringCallback callback);

    /**
     * 意见反馈
     */
    void addOpinionInfo(String param,final RxStringCallback callback);

    /**
     * 消息数量
     */
    void getMessageCount(int uid,RxStringCallback callback);

    /**
     * 消息样式
     */
    void getMessageStyle(RxStringCallback callback);

    /**
     * Each of the four binding methods here takes one caller-built param string rather than typed
     * fields.
     */
    void bindMobile(String param,RxStringCallback callback);

    void changeMobile(String param,final RxStringCallback callback);

    void bindOtherLoginInfo(String param, final RxStringCallback callback);


    void cancelBindInfo(String param, final RxStringCallback callback);

    /**
     * 地址管理
     */
    void getAddressList(int p,RxStringCallback callback);

    /**
     * addAddress and editAddress take the same UserAddressBean type, and the service interface
     * maps both to one endpoint path, so nothing in these signatures tells an add from an edit.
     */
    void addAddress(UserAddressList.UserAddressBean bean,RxStringCallback callback);

    void editAddress(UserAddressList.UserAddressBean bean,RxStringCallback callback);

     /**
      * Unlike add and edit, deletion takes a string, not an address bean.
      */
     void deleteAddress(String searchStr,RxStringCallback callback);

    /**
     * Takes a caller-built param string, whereas getMemberPointSign below reads by member code.
     */
    void memberPointSign(String param, final RxStringCallback callback);

    /**
     * 个人主页
     */
    void getPersonalHomePageConfig(RxUCCommonCallback<BaseModel<PersonalHomePageConfigBean>> usercenter);

    /**
     * 全部消息数量
     */
    void getAllMessageCount(RxStringCallback callback);

    /**
     * Reads sign-in points data for the member code. It does not perform a sign-in.
     */
    void getMemberPointSign(String memberCode,final RxStringCallback callback);

    void addInvite(String data,RxStringCallback callback);

    void getMyInviteInfo(final RxStringCallback callback);

    /**
     * 我的消息
     */
    void setMessageStyle(String style,RxStringCallback callback);

    /**
     * setMessageRead, remindReading, markReadingStatus and setRemindMessage each take one string
     * named style, whatever the operation.
     */
    void setMessageRead(String style,RxStringCallback callback);

    void remindReading(String style,RxStringCallback callback);

    void markReadingStatus(String style,RxStringCallback callback);

    void setRemindMessage(String style, RxStringCallback callback);

    /**
     * 消息列表
     */
    void messageList(int page,int pageSize, final RxStringCallback callback);

    /**
     * Pages the remind list by page, page size and numeric member id.
     */
    void getRemindList(int page,int pageSize,int memberId, final RxStringCallback callback);


    /**
     * Pages notices with the same page, page size and member id triple as getRemindList.
     */
    void getNoticeList(int page,int pageSize,int memberId, final RxStringCallback callback);

    /**
     * Takes no argument but the callback, so a call cannot select particular notices.
     */
    void setNoticeRead(RxStringCallback callback);

    /**
     * 上传位置信息
     */
    void addLocationInfo(String data,RxStringCallback callback);

}
