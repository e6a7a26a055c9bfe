/*
 * Holds one row of the footprint list. It is either an item parsed by Gson, or a heading row a
 * caller builds with the empty constructor and the two setters, which leaves the item fields at
 * null or 0.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * A footprint (an item read), or a heading row of the history list (is_title, title_big).
 * create_time is in seconds.
 */
public class UcHistoryListData {
    private int footprint_id;
    private String title;
    private String pic;
    private String extend;
    /**
     * Widen to long before multiplying by 1000 for milliseconds: in int arithmetic any value above
     * 2147483 overflows.
     */
    private int create_time;
    private boolean is_title;
    private String title_big;

    public UcHistoryListData() {
    }

    public int getFootprint_id() {
        return footprint_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getExtend() {
        return extend;
    }

    public int getCreate_time() {
        return create_time;
    }

    public boolean getIs_title() {
        return is_title;
    }

    public void setIs_title(boolean is_title) {
        this.is_title = is_title;
    }

    public String getTitle_big() {
        return title_big;
    }

    public void setTitle_big(String title_big) {
        this.title_big = title_big;
    }
}
