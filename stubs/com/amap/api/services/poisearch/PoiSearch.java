// Stand-in for the AMap search SDK (not served): the places around a point, as Android's Geocoder names them (nearest first).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;

public class PoiSearch {
    private final Context context;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The query's keyword, type and city are ignored in this stub, whereas AMap's PoiSearch
     * searches by them.
     */
    public PoiSearch(Context context, Query query) {
        this.context = context;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** The answer comes on the main thread: rCode 0 with the places, else an error code and no places. */
    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        int code = 0;
        try {
            // This stub runs the Geocoder lookup on the calling thread, whereas AMap's
            // searchPOIAsyn searches in the background.
            for (Address a : new Geocoder(context).getFromLocation(bound.center.getLatitude(), bound.center.getLongitude(), 20)) {
                pois.add(new PoiItem(a.getFeatureName(), a.getMaxAddressLineIndex() < 0 ? "" : a.getAddressLine(0),
                        new LatLonPoint(a.getLatitude(), a.getLongitude()), a.getAdminArea(), a.getLocality(), a.getSubLocality()));
            }
        } catch (IOException e) {
            code = 27;
        }
        final int rCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(pois), rCode);
            }
        });
    }

    public static class Query {
        public Query(String keyword, String type, String city) {
        }
    }

    public static class SearchBound {
        final LatLonPoint center;

        /**
         * The radius is dropped in this stub, unlike AMap, which limits the search to it.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }
}
