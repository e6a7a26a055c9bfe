package com.pelnelix.ventures.usercenter.server.bean;

/**
 * A favourite: its title and picture, and in extend the JSON that says how to open it
 * ({"androidInfo": {native, src, paramStr, wwwFolder}}).
 */
public class UcCollectionListData {
    private int star_id;
    private String title;
    private String pic;
    /**
     * This is JSON text, not an object; parse it before reading androidInfo. It is null when
     * absent.
     */
    private String extend;

    public int getStar_id() {
        return star_id;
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
}
