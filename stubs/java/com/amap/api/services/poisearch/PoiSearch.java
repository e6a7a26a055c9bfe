// Stand-in for AMap search (com.amap.api:search; served, but its POI search asks AMap's servers, which can't be had
// here): searches places by keyword (and city), or around a point, at the app's server (the server setting,
// GET /disclose/poi/search), and answers the listener on the main thread: code 1000 with the places, or the error's
// code with none.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.pelnelix.ventures.config.TMServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String query;
        private final String city;

        /**
         * The category argument ctgr is ignored in this stub, whereas AMap uses it to narrow the
         * search by POI type.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        // The request goes to the app's own server instead of AMap's servers, and its reply is
        // expected to be a JSON object with a "data" array of places.
        Uri.Builder uri = Uri.parse(TMServerConfig.BASE_URL).buildUpon().appendEncodedPath("disclose/poi/search")
                .appendQueryParameter("keywords", query.query == null ? "" : query.query)
                .appendQueryParameter("city", query.city == null ? "" : query.city);
        if (bound != null) {
            uri.appendQueryParameter("latitude", String.valueOf(bound.center.getLatitude()))
                    .appendQueryParameter("longitude", String.valueOf(bound.center.getLongitude()))
                    .appendQueryParameter("radius", String.valueOf(bound.radius));
        }
        String url = uri.build().toString();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                JSONArray list = new JSONObject(get(url)).getJSONArray("data");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject p = list.getJSONObject(i);
                    PoiItem item = new PoiItem(p.optString("id"), new LatLonPoint(p.optDouble("latitude"), p.optDouble("longitude")),
                            p.optString("title"), p.optString("snippet"));
                    item.setProvinceName(p.optString("province"));
                    item.setCityName(p.optString("city"));
                    item.setCityCode(p.optString("city_code"));
                    item.setAdName(p.optString("district"));
                    pois.add(item);
                }
            } catch (Exception e) {
                // Any failure, a bad or non-JSON reply included, becomes 1802 here, while AMap
                // reports a distinct code for each kind of error.
                code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
            }
            int answer = code;
            main.post(() -> {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(pois), answer);
                }
            });
        }, "PoiSearch").start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
