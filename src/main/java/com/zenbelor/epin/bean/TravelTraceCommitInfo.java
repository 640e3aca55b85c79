/*
 * Request body for a trace entry: text, image URLs, a place name, a location, a user id and an
 * amap_id.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

import java.util.List;

public class TravelTraceCommitInfo extends BaseBean {
    public String content;
    public List<String> image_url;
    public String name;
    public LocationBean location;
    public int user_id;
    public String amap_id;

    public static class LocationBean extends BaseBean {
        public double longitude;
        public double latitude;

        /**
         * Takes longitude first, the reverse of MapPointBean.LocationBean, so argument order
         * matters when converting between the two.
         */
        public LocationBean(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
