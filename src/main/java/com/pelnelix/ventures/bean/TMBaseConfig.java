package com.pelnelix.ventures.bean;

/**
 * The base config from the server: domain, reload time (minutes), site code and the forbidden
 * switches (those are read raw from the stored JSON).
 */
public class TMBaseConfig {
    private String domain;
    /**
     * In minutes; TMConstant.APP_REFRESH_TIME holds it in ms, e.g. 5 gives 300000.
     */
    private int reload_time;
    private String site_code;

    public String getDomain() {
        return domain;
    }

    public int getReloadTime() {
        return reload_time;
    }

    public String getSiteCode() {
        return site_code;
    }
}
