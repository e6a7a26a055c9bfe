package com.lanterex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * A statistics row: an advert seen or clicked (state) at a place on screen (position), and when
 * (time, ms).
 */
public class Advert extends DataSupport {

    private String type;
    private String advertid;
    private String link;
    private String time;
    private String state;
    private String position;

    /**
     * LitePal stores each field as a column of its name, so renaming a field changes the table.
     * time is milliseconds as text.
     */
    public Advert(String type, String advertid, String link, String time, String state, String position) {
        this.type = type;
        this.advertid = advertid;
        this.link = link;
        this.time = time;
        this.state = state;
        this.position = position;
    }
}
