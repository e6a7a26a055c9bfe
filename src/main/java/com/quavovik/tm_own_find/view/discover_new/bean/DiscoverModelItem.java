package com.quavovik.tm_own_find.view.discover_new.bean;

import com.google.gson.JsonObject;

/**
 * One service of the older discover list: its name and where a tap leads (form 0 web
 * page url, 1 app androidInfo, 2 mini program param).
 */
public class DiscoverModelItem {
    private int id;
    private String modelName;
    /**
     * 0 opens a web page from url, 1 an app from androidInfo, 2 a mini program from param. Fields
     * the form does not use may be null.
     */
    private int form;
    private String url;
    private String androidInfo;
    private JsonObject param;

    public int getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }

    public int getForm() {
        return form;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroidInfo() {
        return androidInfo;
    }

    public JsonObject getParam() {
        return param;
    }
}
