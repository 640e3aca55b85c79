// Stand-in for the AMap SDK's CameraUpdate: a camera move (to a position, to a centre, or to fit bounds) that AMap applies.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) return position;
        if (target != null) return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        // Web Mercator with 256 px tiles: the highest zoom at which the bounds fit the view less the padding.
        double dx = (ne.longitude - sw.longitude) / 360, dy = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
        double w = Math.max(width - 2 * padding, 1), h = Math.max(height - 2 * padding, 1);
        double zoom = Math.min(dx > 0 ? log2(w / 256 / dx) : 20, dy > 0 ? log2(h / 256 / dy) : 20);
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        return new CameraPosition(centre, (float) Math.max(3, Math.min(20, zoom)), 0, 0);
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
