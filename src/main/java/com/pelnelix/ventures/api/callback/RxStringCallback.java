package com.pelnelix.ventures.api.callback;

/**
 * Answer of a request as the raw response text.
 */
public abstract class RxStringCallback {
    protected String TAG = getClass().getSimpleName();

    /**
     * response is the raw body text, or the JSON of a non-body item.
     */
    public abstract void onNext(Object tag, String response);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
