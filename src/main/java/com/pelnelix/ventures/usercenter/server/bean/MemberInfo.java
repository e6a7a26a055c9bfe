/*
 * Holds one process-wide member profile that is filled from a Gson JsonObject by parsingMessage
 * and read back through plain getters and setters. getInstance builds the object on its first
 * call, and clear drops it so the next call starts again from the field defaults. parsingMessage
 * overwrites only the fields whose keys it accepts, so values from earlier calls stay in place
 * until they are replaced or clear is called.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import com.google.gson.JsonObject;

public class MemberInfo {
    /**
     * 修改性别时间
     */
    private long sexEditTime = 0;
    /**
     * 修改生日时间
     */
    private long birthdayEditTime = 0;
    /**
     * 修改手机号时间
     */
    private long mobileEditTine = 0;
    /**
     * 微博绑定时间
     */
    private long wbEditTime = 0;
    /**
     * 微信绑定时间
     */
    private long wxEditTime = 0;
    /**
     * QQ绑定时间
     */
    private long qqEditTime = 0;

    /**
     * 积分数量
     */
    private int point = 0;

    /**
     * 登陆类型
     */
    private String loginType = "";

    /**
     * 会员编号
     */
    private String memberSn = "";

    /**
     * 渠道来源
     */
    private String channelSources = "";


    /**
     * 通用设置配置
     */
    private PointConfig pointConfig;

    /**
     * Set only from the is_first_login key or setFirstLogin; it stays false on a fresh instance
     * until then.
     */
    private boolean isFirstLogin = false;

    /**
     * The constructor is private so instances come only from getInstance; pointConfig is built
     * here so parsingMessage can call parsingData on it directly without first creating one.
     */
    private MemberInfo() {
        pointConfig = new PointConfig();
    }

    /**
     * The single shared instance; it is null before the first getInstance call and again after
     * clear.
     */
    private static MemberInfo instance;

    /**
     * Creates the instance lazily, so every field starts at its declared default (0, false, "" or
     * null) until a setter or parsingMessage changes it.
     */
    public static MemberInfo getInstance() {
        if (instance == null)
            instance = new MemberInfo();
        return instance;
    }

    /**
     * Callers that kept a reference to the old instance still see its data; only later getInstance
     * calls get a new, empty object.
     */
    public static void clear() {
        instance = null;
    }

    public long getBirthdayEditTime() {
        return birthdayEditTime;
    }


    public long getMobileEditTine() {
        return mobileEditTine;
    }


    public long getQqEditTime() {
        return qqEditTime;
    }


    public long getSexEditTime() {
        return sexEditTime;
    }


    public long getWbEditTime() {
        return wbEditTime;
    }


    public long getWxEditTime() {
        return wxEditTime;
    }

    public int getPoint() {
        return point;
    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * Returns the held PointConfig object itself, so changes made through it show up in later
     * parsingMessage results.
     */
    public PointConfig getPointConfig() {
        return pointConfig;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setBirthdayEditTime(long birthdayEditTime) {
        this.birthdayEditTime = birthdayEditTime;
    }

    public String getMemberSn() {
        return memberSn;
    }

    public void setMemberSn(String memberSn) {
        this.memberSn = memberSn;
    }

    public void setMobileEditTine(long mobileEditTine) {
        this.mobileEditTine = mobileEditTine;
    }


    public void setQqEditTime(long qqEditTime) {
        this.qqEditTime = qqEditTime;
    }


    public void setWbEditTime(long wbEditTime) {
        this.wbEditTime = wbEditTime;
    }


    public void setWxEditTime(long wxEditTime) {
        this.wxEditTime = wxEditTime;
    }

    public void setSexEditTime(long sexEditTime) {
        this.sexEditTime = sexEditTime;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * parsingMessage writes point_config data into whichever object this setter installed last.
     */
    public void setPointConfig(PointConfig pointConfig) {
        this.pointConfig = pointConfig;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;

    }

    public String getChannelSources() {
        return channelSources;
    }

    public void setChannelSources(String channelSources) {
        this.channelSources = channelSources;
    }

    /**
     * 是否认证
     */
    private int isCertification = 0;
    /**
     * These identity and nickname fields start as null, unlike the string fields above, which
     * start as "", so readers must expect null until the matching key has arrived.
     */
    private String picIdcardZ;
    private String picIdcardF;
    private String realName;
    private String idcard;
    private String wbName;
    private String wxName;
    private String qqName;


    /**
     * Stored as a number from is_certification; the code here never checks its range.
     */
    public int getIsCertification() {
        return isCertification;
    }

    public void setIsCertification(int isCertification) {
        this.isCertification = isCertification;
    }

    public String getPicIdcardZ() {
        return picIdcardZ;
    }

    public void setPicIdcardZ(String picIdcardZ) {
        this.picIdcardZ = picIdcardZ;
    }

    public String getPicIdcardF() {
        return picIdcardF;
    }

    public void setPicIdcardF(String picIdcardF) {
        this.picIdcardF = picIdcardF;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getWbName() {
        return wbName;
    }

    public void setWbName(String wbName) {
        this.wbName = wbName;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    /**
     * Does nothing for a null argument; otherwise it applies each recognised key in turn, and a
     * value of the wrong JSON type makes the Gson getAs call throw partway through, leaving the
     * earlier fields already updated.
     */
    public void parsingMessage(JsonObject dataObj) {
        if (dataObj != null) {
            // The six edit-time keys are read with get() and no has() check, so each must be
            // present in dataObj; a JSON null there keeps the current value, so
            // {"sex_edit_time":null} leaves sexEditTime at 0 on a fresh instance.
            if (!dataObj.get("sex_edit_time").isJsonNull()) {
                setSexEditTime(dataObj.get("sex_edit_time").getAsLong());
            }
            if (!dataObj.get("birthday_edit_time").isJsonNull()) {
                setBirthdayEditTime(dataObj.get("birthday_edit_time").getAsLong());
            }
            if (!dataObj.get("mobile_edit_time").isJsonNull()) { // 修改手机
                setMobileEditTine(dataObj.get("mobile_edit_time").getAsLong());
            }
            if (!dataObj.get("wb_edit_time").isJsonNull()) { // 微博
                setWbEditTime(dataObj.get("wb_edit_time").getAsLong());
            }
            if (!dataObj.get("wx_edit_time").isJsonNull()) { // 微信
                setWxEditTime(dataObj.get("wx_edit_time").getAsLong());
            }
            if (!dataObj.get("qq_edit_time").isJsonNull()) { // qq
                setQqEditTime(dataObj.get("qq_edit_time").getAsLong());
            }

            // These five keys are checked only with has(), so a key that is present must hold a
            // non-null value of the expected type, or the getAs call on JsonNull throws.
            if (dataObj.has("point")) {
                setPoint(dataObj.get("point").getAsInt());
            }
            if (dataObj.has("login_type")) {
                setLoginType(dataObj.get("login_type").getAsString());
            }
            if (dataObj.has("member_sn")) {
                // Direct field assignment has the same effect as setMemberSn here.
                memberSn = dataObj.get("member_sn").getAsString();
            }
            if (dataObj.has("point_config")) {
                // point_config must be a JSON object; its contents are passed to the existing
                // pointConfig rather than to a new object.
                pointConfig.parsingData(dataObj.get("point_config").getAsJsonObject());
            }
            if (dataObj.has("is_first_login")) {
                setFirstLogin(dataObj.get("is_first_login").getAsBoolean());
            }
            // From here on both absence and JSON null are skipped, so {"channel_sources":null}
            // keeps whatever channelSources already held.
            if (dataObj.has("channel_sources") && !dataObj.get("channel_sources").isJsonNull()) {
                channelSources = dataObj.get("channel_sources").getAsString();
            }
            if (dataObj.has("is_certification") && !dataObj.get("is_certification").isJsonNull()) {
                isCertification = dataObj.get("is_certification").getAsInt();
            }
            if (dataObj.has("pic_idcard_z") && !dataObj.get("pic_idcard_z").isJsonNull()) {
                picIdcardZ = dataObj.get("pic_idcard_z").getAsString();
            }
            if (dataObj.has("pic_idcard_f") && !dataObj.get("pic_idcard_f").isJsonNull()) {
                picIdcardF = dataObj.get("pic_idcard_f").getAsString();
            }
            if (dataObj.has("member_real_name") && !dataObj.get("member_real_name").isJsonNull()) {
                realName = dataObj.get("member_real_name").getAsString();
            }
            if (dataObj.has("idcard_number") && !dataObj.get("idcard_number").isJsonNull()) {
                idcard = dataObj.get("idcard_number").getAsString();
            }
            // other_info is applied only when it is an object, and each of wb, wx and qq only when
            // that entry is itself an object, so absent or non-object entries keep the old
            // nickname.
            if (dataObj.has("other_info") && dataObj.get("other_info").isJsonObject()) {
                JsonObject otherObj = dataObj.get("other_info").getAsJsonObject();
                if (otherObj.has("wb") && otherObj.get("wb").isJsonObject()) {
                    // Inside a wb, wx or qq object, nick_name must be present and non-null,
                    // because get() and getAsString() are chained with no check.
                    wbName = otherObj.getAsJsonObject("wb").get("nick_name").getAsString();
                }
                if (otherObj.has("wx") && otherObj.get("wx").isJsonObject()) {
                    wxName = otherObj.getAsJsonObject("wx").get("nick_name").getAsString();
                }
                if (otherObj.has("qq") && otherObj.get("qq").isJsonObject()) {
                    qqName = otherObj.getAsJsonObject("qq").get("nick_name").getAsString();
                }
            }
        }


    }
}
