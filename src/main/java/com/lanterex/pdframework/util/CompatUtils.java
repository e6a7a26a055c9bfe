package com.lanterex.pdframework.util;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks side by side on the pool rather than one after another.
 */
public class CompatUtils {

    @SafeVarargs
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        // The pool executor lets tasks run at the same time; plain execute() would queue them one
        // after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
