package com.lanterex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * A statistics row: a button or tab the user pressed (type), and when (time, ms).
 */
public class Click extends DataSupport {

    private String type;
    private String time;

    /**
     * Both are strings, so swapped arguments still compile.
     */
    public Click(String type, String time) {
        this.type = type;
        this.time = time;
    }
}
