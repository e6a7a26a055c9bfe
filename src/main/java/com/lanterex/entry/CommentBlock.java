package com.lanterex.entry;

import java.io.Serializable;

/**
 * One comment of an article or a live room.
 */
public class CommentBlock implements Serializable {
    private static final long serialVersionUID = 1L;

    private String comment_id;

    public String getComment_id() {
        return comment_id;
    }
}
