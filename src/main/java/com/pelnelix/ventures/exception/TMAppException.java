/*
 * Logs every uncaught exception, then passes it on to the handler that was the default when the
 * instance was made, so the usual crash handling still ends the process.
 */
package com.pelnelix.ventures.exception;

import android.content.Context;
import android.util.Log;

/**
 * The app's handler for uncaught exceptions: logs the crash, then lets the platform's handler
 * end the process.
 */
public class TMAppException implements Thread.UncaughtExceptionHandler {
    private static TMAppException instance;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private TMAppException(Context context) {
        // Captures the default handler at first construction, so the instance has to be built
        // before it is installed as the default.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static TMAppException getInstance(Context context) {
        if (instance == null) {
            instance = new TMAppException(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("TMAppException", "uncaught in " + t.getName(), e);
        // The self check stops the handler calling itself, which would recurse without end; with
        // no earlier handler the crash is only logged.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
