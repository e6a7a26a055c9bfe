package com.pelnelix.ventures.usercenter.server.bean;

/**
 * The server's envelope with its data parsed as T.
 */
public class BaseModel<T> {
    private int code;
    private String msg;
    /**
     * Null when the answer has no data key, whatever code says.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
