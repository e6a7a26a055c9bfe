package com.pelnelix.ventures.usercenter.utils;

/**
 * Whether a login has been completed in this run (a session cleared while a mobile is bound is
 * NO until the binding ends).
 */
public class LoginStateUtil {
    private static LoginStateUtil instance;

    public enum LoginState {
        YES, NO
    }

    /**
     * Held in memory only, so every process starts at NO. Only setCurrentState changes it.
     */
    private LoginState currentState = LoginState.NO;

    public static LoginStateUtil getInstance() {
        if (instance == null) {
            instance = new LoginStateUtil();
        }
        return instance;
    }

    public LoginState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(LoginState currentState) {
        this.currentState = currentState;
    }
}
