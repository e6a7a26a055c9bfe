package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The groups of an audio topic list.
 */
public class TopicObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<NewsGroup> news_groups;

    /**
     * May be null: only deserialization fills news_groups.
     */
    public ArrayList<NewsGroup> getNewsGroups() {
        return news_groups;
    }
}
