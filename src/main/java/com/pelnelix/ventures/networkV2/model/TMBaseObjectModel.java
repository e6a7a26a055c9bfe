package com.pelnelix.ventures.networkV2.model;

/**
 * The server's envelope with its data parsed as T.
 */
public class TMBaseObjectModel<T> {
    /**
     * Stays 0 when the answer has no code. Data is null when absent.
     */
    private int code;
    private String msg;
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
