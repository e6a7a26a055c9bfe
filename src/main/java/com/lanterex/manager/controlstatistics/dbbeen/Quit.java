package com.lanterex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * A statistics row: the app was left, or a share was started (type), and when (time, ms).
 */
public class Quit extends DataSupport {

    private String type;
    private String time;

    /**
     * Both are strings, so swapped arguments still compile.
     */
    public Quit(String type, String time) {
        this.type = type;
        this.time = time;
    }
}
