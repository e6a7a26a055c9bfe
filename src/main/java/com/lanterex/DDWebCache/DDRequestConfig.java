package com.lanterex.DDWebCache;

import java.util.HashMap;

/**
 * A request of DDWebCache: the address (its path is asked of the app's server), the form fields,
 * and whether its answer is kept in the cache (and given from there while loading and when the
 * server can't be reached).
 */
public class DDRequestConfig {
    /**
     * May stay null; DDWebCache then asks for the path "".
     */
    private String url;
    private HashMap<String, String> params = new HashMap<String, String>();
    private boolean needCache = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        // Null becomes an empty map, so getParams never returns null for the cache name and the
        // post.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }
}
