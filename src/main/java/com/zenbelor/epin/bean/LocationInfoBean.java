/*
 * Copies a map search POI into a flat bean of title, description, coordinates and POI id.
 */
package com.zenbelor.epin.bean;

import com.amap.api.services.core.PoiItem;
import com.zenbelor.aitframework.core.BaseBean;

public class LocationInfoBean extends BaseBean {
    public String title;
    public String description;
    public double lat;
    public double lng;
    public String mapId;

    public LocationInfoBean(PoiItem poi){
        title = poi.getTitle();
        // Joins city, area name and snippet with no separator; for example city X, area Y and
        // snippet Z give XYZ.
        description = poi.getCityName() + poi.getAdName() + poi.getSnippet();
        lat = poi.getLatLonPoint().getLatitude();
        lng = poi.getLatLonPoint().getLongitude();
        mapId = poi.getPoiId();
    }

}
