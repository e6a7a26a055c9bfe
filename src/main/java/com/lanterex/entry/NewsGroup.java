package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of a news list (one row or block of the list) with its items.
 */
public class NewsGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<GroupData> group_data;
    /**
     * Only for this group. The answer's Result carries its own hasMoreData.
     */
    private boolean has_more_data;
    private String topicid;
    private String areaid;
    /** ActionConstants.VIEW_TYPE: how the group shows, "focus" as the headline banner. */
    private String view_type;

    public ArrayList<GroupData> getGroup_data() {
        return group_data;
    }

    public boolean isHas_more_data() {
        return has_more_data;
    }

    public String getTopicid() {
        return topicid;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getView_type() {
        return view_type;
    }

    /**
     * Stores the given list itself; getGroup_data then returns that same list.
     */
    public void setGroup_data(ArrayList<GroupData> group_data) {
        this.group_data = group_data;
    }
}
