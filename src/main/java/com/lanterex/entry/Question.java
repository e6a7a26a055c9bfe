/*
 * Holds a question's id and title as strings, read-only once created, with a fixed serialization
 * id.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * A question the user asked.
 */
public class Question implements Serializable {
    private static final long serialVersionUID = 1L;

    private String question_id;
    private String title;

    public String getQuestion_id() {
        return question_id;
    }

    public String getTitle() {
        return title;
    }
}
