// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding to the nearest POI of the data file within
// the query radius (empty address when none), answered on the main looper with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem nearest = null;
        double best = query.getRadius();
        for (PoiItem p : PoiStore.all()) {
            double d = PoiStore.distance(query.getPoint(), p.getLatLonPoint());
            if (d <= best) {
                best = d;
                nearest = p;
            }
        }
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(nearest == null ? ""
                : nearest.getCityName() + nearest.getAdName() + nearest.getSnippet() + nearest.getTitle()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, 1000);
            }
        });
    }
}
