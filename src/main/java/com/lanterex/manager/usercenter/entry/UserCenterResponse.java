package com.lanterex.manager.usercenter.entry;

import java.io.Serializable;

/**
 * What the user centre answers a sign-in: the member (with the token of the session), or, when
 * it refuses, why.
 */
public class UserCenterResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Names must match the server's JSON keys: Gson reads them by name, and saveUser copies them
     * to TMUser by name.
     */
    private int member_id;
    private String member_code;
    private String member_name;
    private String member_nickname;
    private String head_pic;
    private String signature;
    private String token;
    private String site_code;
    /**
     * Not from the server's data; it is set only on a refusal.
     */
    private String errorMsg;

    public int getMember_id() {
        return member_id;
    }

    public String getToken() {
        return token;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
