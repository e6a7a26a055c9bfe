package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The articles of a page that share one row.
 */
public class PaperPackageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<PaperItem> list;

    public ArrayList<PaperItem> getList() {
        return list;
    }

    /**
     * Stores the given list itself, so later changes to it show here.
     */
    public void setList(ArrayList<PaperItem> list) {
        this.list = list;
    }
}
