// Stand-in for the AMap search SDK's PoiSearch (the search server cannot be reached from here).
// There is no place directory behind it: a search finds one place, on the first page only, at the
// centre of the search bound; a keyword search without a bound places it at the device position
// given by the system property "mangoplus.location" ("latitude,longitude[,...]"), and finds nothing
// without one. The place is named by the query's words (by its coordinates when there are none);
// its address is the query's city followed by the coordinates. The result arrives on the main
// thread with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** category is not used by the stand-in. */
        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;

        /** The one place found lies at the centre, so it is within any radius and first by distance. */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(result, 0);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        LatLonPoint center = bound != null ? bound.center : devicePosition();
        if (center == null || query.pageNum > 0 || query.pageSize < 1) {
            return pois;
        }
        String where = String.format(Locale.US, "%.6f,%.6f", center.getLatitude(), center.getLongitude());
        String words = query.query == null ? "" : query.query.trim();
        String city = query.city == null ? "" : query.city.trim();
        pois.add(new PoiItem(center, words.isEmpty() ? where : words, city.isEmpty() ? where : city + " " + where));
        return pois;
    }

    private static LatLonPoint devicePosition() {
        String[] parts = System.getProperty("mangoplus.location", "").split(",");
        try {
            return new LatLonPoint(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
