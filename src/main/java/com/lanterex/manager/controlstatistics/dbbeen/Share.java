package com.lanterex.manager.controlstatistics.dbbeen;

import org.litepal.crud.DataSupport;

/**
 * A statistics row: an article shared to a platform (identifier). state is the share's outcome,
 * updated when the share ends; endtime (ms) tells the rows of one share apart.
 */
public class Share extends DataSupport {

    private String newsid;
    private String title;
    private String identifier;
    private String state;
    private String endtime;

    /**
     * All five arguments are strings, so swapped ones compile. endtime is milliseconds as text and
     * must stay unique per share.
     */
    public Share(String newsid, String title, String identifier, String state, String endtime) {
        this.newsid = newsid;
        this.title = title;
        this.identifier = identifier;
        this.state = state;
        this.endtime = endtime;
    }
}
