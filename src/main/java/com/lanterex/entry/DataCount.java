package com.lanterex.entry;

/**
 * The kinds of counts kept per article.
 */
public class DataCount {
    /** Likes of an article. */
    public static final int TYPE_LIKE = 1;
    /** Comments of an article. */
    public static final int TYPE_COMMENT = 2;
}
