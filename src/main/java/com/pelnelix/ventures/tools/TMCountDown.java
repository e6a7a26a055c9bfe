package com.pelnelix.ventures.tools;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * One shared countdown ticker (the validate-code button's): the callback hears the ticks passed,
 * 1, 2, ..., on the main thread, until cancel(). A new interval stops the one before.
 */
public class TMCountDown {
    private static Disposable disposable;

    /**
     * Ticks every period seconds.
     */
    public static void interval(long period, Consumer<Long> onTick) {
        // Stops the running ticker first, so only one counts at a time.
        cancel();
        // The first tick comes one period after the start; interval counts from 0, so map makes
        // the first tick 1.
        disposable = Observable.interval(period, period, TimeUnit.SECONDS)
                .map(tick -> tick + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onTick);
    }

    public static void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cleared even when already disposed, so cancel() can be called any number of times.
        disposable = null;
    }
}
