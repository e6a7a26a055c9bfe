package com.lanterex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * A statistics row: the adverts of a channel were counted as seen, and when (time, ms).
 */
public class AdvertView extends DataSupport {

    private String channel;
    private String time;

    /**
     * LitePal stores each field as a column; time is milliseconds as text.
     */
    public AdvertView(String channel, String time) {
        this.channel = channel;
        this.time = time;
    }
}
