package com.pelnelix.ventures.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer whose methods subclasses override as they need.
 */
public class BaseSubscriber<T> implements Observer<T> {
    /**
     * All four do nothing, so a subclass overrides only the events it needs; errors are otherwise
     * dropped.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
