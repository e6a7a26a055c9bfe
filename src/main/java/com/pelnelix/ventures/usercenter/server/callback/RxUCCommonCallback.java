package com.pelnelix.ventures.usercenter.server.callback;

/**
 * Answer of a user-centre request parsed into T.
 */
public abstract class RxUCCommonCallback<T> {

    /**
     * tag is passed through from the request; t is null for an empty answer.
     */
    public abstract void onNext(Object tag, T t);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
