package com.lanterex.entry;

import java.io.Serializable;

/**
 * The result part of an answer: the error code (0 = fine) and the server's message with it,
 * whether more pages follow, and the red packet the list offers (envid, probability, limitnum).
 */
public class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Read this first: any value but 0 means the rest of the answer is a failure described by
     * errorMsg.
     */
    private int errorCode;
    private String errorMsg;
    private boolean hasMoreData;
    private String envid;
    /**
     * These ints are 0 unless filled, so an answer that leaves them out reads as 0.
     */
    private int probability;
    private int limitnum;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public String getEnvid() {
        return envid;
    }

    public int getProbability() {
        return probability;
    }

    public int getLimitnum() {
        return limitnum;
    }
}
