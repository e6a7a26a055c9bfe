package com.lanterex.http;

import com.lanterex.entry.Result;

/**
 * The answer of a NetTask, on the main thread: its data, that there is no network, or that it
 * failed (with the server's result when it answered).
 */
public interface NetCallBack {

    void onSuccess(int id, Object object, Result result);

    /**
     * No connection was found, so the server was never asked.
     */
    void onNetworkUnavailable(int id);

    /**
     * error is null when the server answered with an error code. result is null when the failure
     * came before the answer was read.
     */
    void onFailure(int id, Throwable error, Result result);
}
