// Stand-in for the AMap search SDK's PoiItem: one POI of the data file (see PoiStore).
package com.amap.api.services.core;

import com.amap.api.services.poisearch.PoiItemExtension;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    /**
     * Set only by PoiStore in this package; the real item has public setters for tel, parking
     * type, area and city.
     */
    String tel, parkingType, adName, cityName;
    PoiItemExtension poiExtension;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTel() {
        return tel;
    }

    public String getParkingType() {
        return parkingType;
    }

    public String getAdName() {
        return adName;
    }

    public String getCityName() {
        return cityName;
    }

    public PoiItemExtension getPoiExtension() {
        return poiExtension;
    }

    @Override
    public String toString() {
        return title;
    }
}
