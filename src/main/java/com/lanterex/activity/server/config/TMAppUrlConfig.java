/*
 * Relative paths for the app's server calls, resolved against the base URL of whichever client the
 * service interface is built with.
 */
package com.lanterex.activity.server.config;

public class TMAppUrlConfig {

    //获取APPCONF
    public static final String GET_START_CONFIG = "/member/Login/getStartConfig";

    //getConfig
    public static final String GET_CONFIG = "/api/Appconf/getConfig";

    //checkUpdateClient
    public static final String CHECK_UPDATE_CLIENT = "/api/system/checkUpdateClient";

    public static final String GET_START_CONFIG_NEW = "/member/Login/getStartConfigNew";


    /**
     * The monitor client resolves this path against its own host rather than the app's base URL.
     */
    public static final String ADD_MONITOR_APP_LOG = "/monitor/Monitorlog/addMonitorApplog";

    //获取分享海报配置
    public static final String GET_SHARE_POSTER_CONFIG = "/tenma01fx_share/playBill/details";

}
