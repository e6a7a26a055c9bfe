package com.lanterex.entry;

import java.io.Serializable;

/**
 * An issue date of a newspaper (yyyyMMdd) and how far it is downloaded ("100" = all).
 */
public class PaperHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    private String downLoad;

    public String getDate() {
        return date;
    }

    /**
     * Returns the progress string, not a boolean; "100" means fully downloaded.
     */
    public String isDownLoad() {
        return downLoad;
    }

    public void setDownLoad(String downLoad) {
        this.downLoad = downLoad;
    }
}
