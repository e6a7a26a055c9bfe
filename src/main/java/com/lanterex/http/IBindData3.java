package com.lanterex.http;

/**
 * A screen that takes the answers of its NetTask3 requests: the request's tag and what it got
 * (null when it failed).
 */
public interface IBindData3 {

    /**
     * Runs on the main thread. tag is the NetTask3 constant the task was built with.
     */
    void bindData(int tag, Object object);
}
