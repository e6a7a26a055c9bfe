package com.pelnelix.ventures.api;

/**
 * The server's envelope: code, msg and data.
 */
public class TMResponse {
    private int code;
    private String msg;
    /**
     * data is held as a plain Object, so callers cast it or parse it again.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
