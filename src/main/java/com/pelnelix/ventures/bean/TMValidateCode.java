package com.pelnelix.ventures.bean;

/**
 * The server's answer to a validate-code request: code 200 when the SMS was sent, else the reason
 * in msg.
 */
public class TMValidateCode {
    /**
     * Check for 200, not 0; 0 is what a missing key leaves.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
