/*
 * Pairs the answer's result part, with its error code and paging flag, with the list of issue
 * dates; either may be null if absent.
 */
package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the issue-dates request.
 */
public class PaperHistoryData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Result result;
    private ArrayList<PaperHistory> data;

    public Result getResult() {
        return result;
    }

    public ArrayList<PaperHistory> getData() {
        return data;
    }
}
