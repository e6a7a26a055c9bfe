/*
 * Pairs the search answer's result part with the found items, each a GroupData, read through
 * getters only.
 */
package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of a news search.
 */
public class SearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Result result;
    private ArrayList<GroupData> data;

    public Result getResult() {
        return result;
    }

    public ArrayList<GroupData> getData() {
        return data;
    }
}
