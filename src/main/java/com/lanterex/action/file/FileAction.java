package com.lanterex.action.file;

import android.content.Context;

import com.lanterex.controller.Action;
import com.lanterex.controller.IResultListener;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * An action on the app's file cache: the file of the parameters "key" in the directory
 * "path_dir" under the app's files dir. It works and answers at once, on the calling thread:
 * onStart, then onFinish with the result map, or onFail(NO_DATA) when there is nothing to read.
 */
public abstract class FileAction extends Action {

    /** Nothing cached (or it can't be read). */
    public static final int NO_DATA = 1;

    @Override
    public void execute(Context context, Map<String, Object> params, IResultListener listener) {
        // Null parameters become an empty map, so "key" and "path_dir" are simply absent.
        Map<String, Object> input = params != null ? params : new HashMap<String, Object>();
        if (listener != null) {
            listener.onStart();
        }
        // A fresh map for each call, handed to the listener only on success.
        Map<String, Object> result = new HashMap<String, Object>();
        boolean done;
        try {
            done = run(input, result);
        } catch (Exception e) {
            MLog.printStackTrace(e);
            done = false;
        }
        if (listener != null) {
            if (done) {
                listener.onFinish(result);
            } else {
                listener.onFail(NO_DATA);
            }
        }
    }

    /**
     * Reads or writes the cache; false when there was nothing to read.
     */
    protected abstract boolean run(Map<String, Object> params, Map<String, Object> result) throws Exception;

    /**
     * The cache file of the parameters' key and path_dir.
     */
    protected static String path(Map<String, Object> params) {
        // Both parameters are cast to String; another type throws, and execute reports that as
        // NO_DATA.
        return FileUtils.getFileUrl((String) params.get("path_dir"), (String) params.get("key"));
    }

    protected static Object read(Map<String, Object> params) {
        // Callers check the type of what comes back, since it may be anything serialized there, or
        // nothing.
        return FileUtils.unserializeObject(path(params));
    }

    protected static boolean write(Map<String, Object> params, Object value) {
        // A null value is not written and counts as failure.
        return value != null && FileUtils.serializeObject(path(params), value);
    }
}
