package com.pelnelix.ventures.activity.popup.bean;

import com.google.gson.Gson;

/**
 * One activity popup of the server's popup list.
 */
public class ActivityPopupBean implements Comparable<ActivityPopupBean> {
    private int id;
    /** Where it shows: 1 the main screen. */
    private int position;
    /** 0 switched off. */
    private int status;
    private String title;
    private String img_src;
    /** 3 opens the target page. */
    private int type;
    private String target;
    /** 1 show_number times, then once a day; 2 show_number times in all; 3 and 4 every time. */
    private int show_type;
    private int show_number;
    /** 2 only for signed-in users. */
    private int is_user_login;
    /** The last moment it shows, in seconds. */
    private long end_time;

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_src() {
        return img_src;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getShow_number() {
        return show_number;
    }

    public int getIs_user_login() {
        return is_user_login;
    }

    public long getEnd_time() {
        return end_time;
    }

    /**
     * 0 when the other copy holds the same popup as this one, 1 when it differs.
     */
    @Override
    public int compareTo(ActivityPopupBean other) {
        // Compares the JSON of both copies, so they are equal only if every field matches, id
        // included.
        Gson gson = new Gson();
        // Never negative, so this only tells same from different and cannot order a list; a null
        // other gives 1.
        return gson.toJson(this).equals(gson.toJson(other)) ? 0 : 1;
    }
}
