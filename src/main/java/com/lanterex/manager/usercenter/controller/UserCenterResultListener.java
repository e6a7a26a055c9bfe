package com.lanterex.manager.usercenter.controller;

import com.lanterex.manager.usercenter.entry.UserCenterResult;

/**
 * What a user centre request tells its screen, on the main thread: it starts (with a message to
 * show), it got an answer (success or a refusal), or it got none (statusCode 2000: the server
 * can't be reached; 4000: its answer can't be read).
 */
public interface UserCenterResultListener {

    /**
     * Called synchronously on the thread that starts the request, before any network work.
     */
    void onRequestStart(String msg);

    void onRequestFinish(int type, UserCenterResult result);

    /**
     * statusCode is STATUS_NO_NETWORK or STATUS_UNREADABLE.
     */
    void onRequestFail(int type, int statusCode);
}
