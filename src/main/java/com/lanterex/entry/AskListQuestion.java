package com.lanterex.entry;

import java.io.Serializable;

/**
 * A question of the ask list; its id is the paging cursor of the next page.
 */
public class AskListQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String question_id;

    public String getQuestion_id() {
        return question_id;
    }
}
