package com.lanterex.manager.usercenter.entry;

import java.io.Serializable;

/**
 * The outcome of a user centre request: "success" or "fail", and what the server answered.
 */
public class UserCenterResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * getResult is compared to these strings by value.
     */
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    private final String result;
    /**
     * Never null when built by UserCenterWebController.
     */
    private final UserCenterResponse responseObj;

    public UserCenterResult(String result, UserCenterResponse responseObj) {
        this.result = result;
        this.responseObj = responseObj;
    }

    public String getResult() {
        return result;
    }

    public UserCenterResponse getResponseObj() {
        return responseObj;
    }
}
