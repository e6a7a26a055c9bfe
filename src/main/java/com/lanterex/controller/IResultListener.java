package com.lanterex.controller;

import java.util.Map;

/**
 * What an action tells its caller: that it starts, what it got (the result map, keyed as each
 * action documents), that it failed (with a code) and whether more pages follow.
 */
public interface IResultListener {

    void onStart();

    void onFinish(Map<String, Object> result);

    void onFail(int code);

    /**
     * Tells the caller whether to ask for another page.
     */
    void isHasMoreData(boolean isHasMoreData);
}
