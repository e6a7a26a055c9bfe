package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the ask list (the "data" of its answer), cached by file.
 */
public class AskListData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * There is no setter, so only deserialization fills it and getQuestions may return null.
     */
    private ArrayList<AskListQuestion> questions;

    public ArrayList<AskListQuestion> getQuestions() {
        return questions;
    }
}
