/*
 * Lets a test observe System.exit. install() saves the current security manager and sets one that
 * permits everything except exit; an exit throws Exit carrying the status. uninstall() puts the
 * saved manager back, so the two calls must be paired around each test.
 */
package com.lanterex.activity;

import java.security.Permission;

/**
 * Turns System.exit into an exception the test can catch.
 */
@SuppressWarnings("removal")
public class ExitGuard {
    public static class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private SecurityManager previous;

    public void install() {
        previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
    }

    public void uninstall() {
        System.setSecurityManager(previous);
    }
}
