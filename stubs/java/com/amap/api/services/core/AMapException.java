// Stand-in for AMap search (com.amap.api:search; served, but its POI search asks AMap's servers, which can't be had
// here): the result codes a search answers with.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1802;
}
