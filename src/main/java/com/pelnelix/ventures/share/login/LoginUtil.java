package com.pelnelix.ventures.share.login;

import java.util.HashMap;

/**
 * Third-party sign-in and share results.
 */
public class LoginUtil {

    /**
     * The outcome of a share or sign-in; type is the LoginConstant code it was started with.
     */
    public interface LoginListener {
        void onComplete(int type, HashMap<String, Object> userInfo);

        void onError(int type, String msg);

        void onCancel(int type);
    }
}
