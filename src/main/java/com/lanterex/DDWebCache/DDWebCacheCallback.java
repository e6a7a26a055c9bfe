package com.lanterex.DDWebCache;

import com.lanterex.entry.Result;

/**
 * What a DDWebCache request tells its caller, on the main thread, with where the data came from.
 */
public interface DDWebCacheCallback<T> {

    /** Where the data came from: the server's answer or the cached one. */
    enum Source {
        /**
         * NET is also the source when nothing came at all: at onStart, and on failure with no
         * cache.
         */
        NET, CACHE
    }

    /**
     * The request starts (t is null).
     */
    void onStart(T t, Source source);

    /**
     * The cached data, given while the server is asked (only when the request uses the cache and
     * has a cached answer).
     */
    void onLoading(T t, Source source);

    /**
     * The end: the server's data, or the cached data when the server can't be reached; err is
     * null when the answer was fine, else why not (t and result null when there is nothing).
     */
    void onFinish(String err, T t, Result result, Source source);
}
