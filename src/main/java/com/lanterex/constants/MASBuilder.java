package com.lanterex.constants;

import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long something takes to show (a list's rendering, an article's page): start(name)
 * when it begins, stop(name) when it is there, which logs the time taken.
 */
public class MASBuilder {

    /**
     * One start per name. Starting a name again before stop overwrites its earlier time.
     */
    private static final Map<String, Long> starts = new HashMap<>();

    public static synchronized void start(String name) {
        starts.put(name, System.currentTimeMillis());
    }

    /**
     * Returns the ms since start(name), or -1 when it was not started.
     */
    public static synchronized long stop(String name) {
        // Removed here, so a second stop for the same name returns -1.
        Long start = starts.remove(name);
        if (start == null) {
            return -1;
        }
        long time = System.currentTimeMillis() - start;
        MLog.i("MAS " + name + " " + time + "ms");
        return time;
    }
}
