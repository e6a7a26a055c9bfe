package com.pelnelix.ventures.api.callback;

/**
 * Answer of a request parsed into code, msg and data.
 */
public abstract class RxResultCallback<T> {
    /**
     * The runtime subclass's simple name. It is blank for an anonymous subclass.
     */
    protected String TAG = getClass().getSimpleName();

    public abstract void onNext(Object tag, int code, String msg, T data);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
