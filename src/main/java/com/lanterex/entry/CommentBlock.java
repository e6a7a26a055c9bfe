/*
 * Holds one comment's id, author name and text as strings, read through getters only.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * One comment of an article or a live room.
 */
public class CommentBlock implements Serializable {
    /**
     * The fixed id lets serialized comments still load after compatible fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String comment_id;
    private String user_name;
    private String content;

    public String getComment_id() {
        return comment_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }
}
