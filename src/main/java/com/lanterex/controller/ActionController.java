package com.lanterex.controller;

import android.content.Context;

import com.lanterex.utils.MLog;

import java.util.Map;

/**
 * Runs an action given by its class: creates it (constructor without arguments) and executes it
 * with the parameters and the listener. Web actions work in the background and answer on the main
 * thread; file actions work and answer at once, on the calling thread.
 */
public class ActionController {

    public static void postWeb(Context context, Class<?> actionClass, Map<String, Object> params,
                               IResultListener listener) {
        post(context, actionClass, params, listener);
    }

    public static void postFile(Context context, Class<?> actionClass, Map<String, Object> params,
                                IResultListener listener) {
        post(context, actionClass, params, listener);
    }

    /**
     * Both postWeb and postFile come here. The action is created and executed at once, on the
     * calling thread.
     */
    private static void post(Context context, Class<?> actionClass, Map<String, Object> params,
                             IResultListener listener) {
        Action action;
        try {
            // A class that isn't an Action fails the cast, and that is caught too. A private or
            // missing no-argument constructor also ends in IllegalArgumentException.
            action = (Action) actionClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // not an action with a constructor without arguments: a fault of the caller
            throw new IllegalArgumentException("not an action: " + actionClass, e);
        }
        MLog.i("ActionController " + actionClass.getSimpleName());
        // Exceptions thrown by execute reach the caller unwrapped.
        action.execute(context, params, listener);
    }
}
