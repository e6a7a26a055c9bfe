package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the issue request: the pages of one issue.
 */
public class PaperData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The pages of one issue; null unless deserialization fills it.
     */
    private ArrayList<Paper> data;

    public ArrayList<Paper> getData() {
        return data;
    }
}
