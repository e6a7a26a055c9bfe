package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of a news list request: the paging result and the groups.
 */
public class NewsGroupResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Check its error code (0 = fine) before reading data.
     */
    private Result result;
    private ArrayList<NewsGroup> data;

    public Result getResult() {
        return result;
    }

    public ArrayList<NewsGroup> getData() {
        return data;
    }
}
