package com.lanterex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * A statistics row: an article seen in a channel (way tells how it was shown), and when (time,
 * ms).
 */
public class News extends DataSupport {

    private String type;
    private String categoryid;
    private String channelname;
    private String newsid;
    private String title;
    private String way;
    private String time;

    /**
     * All seven arguments are strings, so arguments in the wrong order still compile. Keep them in
     * the order of the fields.
     */
    public News(String type, String categoryid, String channelname, String newsid, String title, String way, String time) {
        this.type = type;
        this.categoryid = categoryid;
        this.channelname = channelname;
        this.newsid = newsid;
        this.title = title;
        this.way = way;
        this.time = time;
    }
}
