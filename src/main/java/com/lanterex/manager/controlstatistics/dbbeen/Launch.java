package com.lanterex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * A statistics row: how the app was started (type), and when (time, ms).
 */
public class Launch extends DataSupport {

    private String type;
    private String time;

    /**
     * Both are strings, so swapped arguments still compile.
     */
    public Launch(String type, String time) {
        this.type = type;
        this.time = time;
    }
}
