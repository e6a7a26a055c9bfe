package com.lanterex.controller;

import android.content.Context;

import java.util.Map;

/**
 * A command of the old network layer: it takes its input from the parameter map (which may be
 * null) and answers through the listener (which may be null). An action posted through
 * ActionController has a constructor without arguments.
 */
public abstract class Action {

    /**
     * ActionController passes params and listener on as given, so implementations check both for
     * null.
     */
    public abstract void execute(Context context, Map<String, Object> params, IResultListener listener);
}
