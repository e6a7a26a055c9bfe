package com.lanterex.entry;

import java.io.Serializable;

/**
 * A question of the ask list; its id is the paging cursor of the next page.
 */
public class AskListQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Sent as the cursor when the next page is asked for.
     */
    private String question_id;
    private String title;
    private String status;
    /** When it was asked, in seconds. */
    private String time;

    public String getQuestion_id() {
        return question_id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Seconds as text: parse it and multiply by 1000 for Java's millisecond time APIs.
     */
    public String getTime() {
        return time;
    }
}
