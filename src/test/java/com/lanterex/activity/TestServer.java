package com.lanterex.activity;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings up the server stand-in on the port of the server setting, once per test run, and waits
 * for answers that arrive on the main thread.
 */
public final class TestServer {
    /**
     * The server stays up for the whole run, so later calls from other test classes reuse it.
     */
    private static boolean started;

    private TestServer() {
    }

    public static synchronized void start() {
        if (!started) {
            try {
                // A missing or non-numeric stub.server.port fails here with an
                // IllegalStateException.
                StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // This is set only after a successful start, so a failed start is tried again on the
            // next call.
            started = true;
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads first). */
    public static void await(BooleanSupplier condition) {
        // The condition gets ten seconds to hold before the wait fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // This runs the tasks queued on the main thread. The sleep then gives request threads
            // time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
