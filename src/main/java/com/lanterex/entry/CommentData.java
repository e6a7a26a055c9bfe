/*
 * Wraps one page of comments; getComments returns the stored list itself, so changes made through
 * it change this object.
 */
package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of comments.
 */
public class CommentData implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<CommentBlock> comments;

    public ArrayList<CommentBlock> getComments() {
        return comments;
    }
}
