// Stand-in for the AMap search SDK's PoiSearch: keyword, nearby and by-id searches over the POI data file
// (PoiStore), answered on the main looper with code 1000 (1901 for a missing keyword/bound/id, 2001 for an unknown id).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The type argument is ignored here; the real query also filters by POI type.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city;
        }

        public String getQueryString() {
            return keyword;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, pageSize);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(1, pageNum);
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

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        // The search runs at once on the calling thread, before the post; the real SDK searches in
        // the background.
        final PoiResult result = q == null || (q.keyword.trim().isEmpty() && bound == null) ? null : search(q, bound);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, result == null ? 1901 : 1000);
            }
        });
    }

    public void searchPOIIdAsyn(String id) {
        // Also looked up on the calling thread.
        final PoiItem item = PoiStore.byId(id);
        final int code = item != null ? 1000 : id == null || id.isEmpty() ? 1901 : 2001;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiItemSearched(item, code);
            }
        });
    }

    // Keyword: name or address contains it; city first (or only, with the city limit), then name before address matches.
    // Bound: within the radius, nearest first. Then the 1-based page.
    private static PoiResult search(final Query q, final SearchBound b) {
        final String k = q.keyword.trim();
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : PoiStore.all()) {
            // Plain substring tests on name and address; the real service matches keywords its own
            // way.
            if (!k.isEmpty() && !p.getTitle().contains(k) && !p.getSnippet().contains(k)) continue;
            if (q.cityLimit && !inCity(p, q.city)) continue;
            if (b != null && PoiStore.distance(b.center, p.getLatLonPoint()) > b.radius) continue;
            found.add(p);
        }
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem x, PoiItem y) {
                if (b != null) return Double.compare(PoiStore.distance(b.center, x.getLatLonPoint()), PoiStore.distance(b.center, y.getLatLonPoint()));
                return score(x) - score(y);
            }

            private int score(PoiItem p) {
                return (inCity(p, q.city) ? 0 : 2) + (p.getTitle().contains(k) ? 0 : 1);
            }
        });
        int from = Math.min((q.pageNum - 1) * q.pageSize, found.size());
        return new PoiResult(q, new ArrayList<>(found.subList(from, Math.min(from + q.pageSize, found.size()))));
    }

    private static boolean inCity(PoiItem p, String city) {
        return city == null || city.isEmpty() || p.getCityName().startsWith(city) || city.startsWith(p.getCityName());
    }
}
