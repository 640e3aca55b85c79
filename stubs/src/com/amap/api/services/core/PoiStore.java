// Stand-in for AMap's POI servers: the POI data file amap/pois.tsv on the class path, and distances on the earth.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.PoiItemExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads amap/pois.tsv once and caches it as an unmodifiable list, skipping empty lines and lines
 * starting with #. byId scans that list in order, and distance applies haversine on a sphere of
 * radius 6371 km.
 */
public final class PoiStore {
    private static List<PoiItem> pois;

    private PoiStore() {
    }

    /** All POIs in file order. Columns: id name address city adname lat lng tel parking opentime. */
    public static synchronized List<PoiItem> all() {
        if (pois != null) return pois;
        List<PoiItem> list = new ArrayList<>();
        InputStream in = PoiStore.class.getClassLoader().getResourceAsStream("amap/pois.tsv");
        if (in == null) throw new IllegalStateException("amap/pois.tsv is not on the class path");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t", -1);
                PoiItem p = new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6])), f[1], f[2]);
                p.cityName = f[3];
                p.adName = f[4];
                p.tel = f[7];
                p.parkingType = f[8];
                p.poiExtension = new PoiItemExtension(f[9]);
                list.add(p);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return pois = Collections.unmodifiableList(list);
    }

    public static PoiItem byId(String id) {
        for (PoiItem p : all()) {
            if (p.getPoiId().equals(id)) return p;
        }
        return null;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude()), dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
