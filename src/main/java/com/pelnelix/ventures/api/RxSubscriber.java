package com.pelnelix.ventures.api;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Hands a request's answer to an {@link RxStringCallback} as text, with the tag it was made
 * with; an exception thrown in the callback's onNext goes to its onError.
 */
public class RxSubscriber<T> implements Observer<T> {
    private final Object tag;
    private final RxStringCallback callback;
    private Disposable disposable;

    public RxSubscriber(Object tag, RxStringCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        try {
            // A ResponseBody is read as text, which consumes it; any other type is turned into
            // JSON.
            String response = t instanceof ResponseBody ? ((ResponseBody) t).string() : GsonUtil.gson.toJson(t);
            callback.onNext(tag, response);
        } catch (Throwable e) {
            // Catches read and callback failures alike, so a throwing onNext reaches the
            // callback's onError.
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(tag, e);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Stops waiting for the answer; the callback hears onCancel.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            // onCancel is heard only while the request is live. A second cancel, or one before
            // onSubscribe, does nothing.
            disposable.dispose();
            callback.onCancel(tag, new InterruptedException("cancelled"));
        }
    }
}
