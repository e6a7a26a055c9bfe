/*
 * Describes one newspaper page: its picture, number and name as strings, its articles, and a
 * second list of those articles grouped by row.
 */
package com.lanterex.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a newspaper issue: its picture, number, name and articles.
 */
public class Paper implements Serializable {
    private static final long serialVersionUID = 1L;

    private String page_pic;
    private String page_num;
    private String page_name;
    private ArrayList<PaperItem> items;
    /**
     * Null until setPackageItems stores a list; the setter replaces the whole list rather than
     * adding to it.
     */
    private ArrayList<PaperPackageItem> packageItems;

    public String getPage_pic() {
        return page_pic;
    }

    public String getPage_num() {
        return page_num;
    }

    public String getPage_name() {
        return page_name;
    }

    public ArrayList<PaperItem> getItems() {
        return items;
    }

    public ArrayList<PaperPackageItem> getPackageItems() {
        return packageItems;
    }

    public void setPackageItems(ArrayList<PaperPackageItem> packageItems) {
        this.packageItems = packageItems;
    }
}
