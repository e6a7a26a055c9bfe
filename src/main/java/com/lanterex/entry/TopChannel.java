/*
 * Holds a channel's id, name and type as strings plus a visibility flag that only setVisible
 * changes after creation.
 */
package com.lanterex.entry;

import java.io.Serializable;

/**
 * A channel of the channel bar.
 */
public class TopChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String category_id;
    private String category_name;
    private String category_type;
    /**
     * Serialized with the other fields, so a stored channel keeps its visibility; false when never
     * set.
     */
    private boolean visible;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
