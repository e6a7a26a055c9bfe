package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article on a newspaper page; articles of one row share the row number.
 */
public class PaperItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private ArrayList<String> image;
    /**
     * Articles in one row share this value. It is text, so compare it as a string.
     */
    private String row_num;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImage() {
        return image;
    }

    public String getRow_num() {
        return row_num;
    }
}
