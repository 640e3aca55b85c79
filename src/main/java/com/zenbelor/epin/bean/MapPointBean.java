/*
 * Point on a map with a title, descriptions, coordinates, extra place data, an amap_id, an int
 * reference and the user editing it.
 */
package com.zenbelor.epin.bean;

import android.text.TextUtils;

import com.zenbelor.aitframework.core.BaseBean;

public class MapPointBean extends BaseBean {
    public int id;
    public int type;
    public String title;
    public String description;
    public String desc;
    public LocationBean location;
    public ExtraData amap_extra_data;
    public String amap_id;
    public int reference;
    public UserInfo editing_user;

    public static class LocationBean extends BaseBean {
        public LocationBean(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double latitude;
        public double longitude;
    }
    
    public static class ExtraData extends BaseBean {
        public String originName;
        public String address;
        public String openTime;
        public String city;
        public String district;
        public String parkingType;
        public String tel;
    }

    /**
     * Copies only title from other; every other field keeps its current value.
     */
    public void copy(MapPointBean other) {
        this.title = other.title;
    }

    /**
     * True only when description is null or empty and reference is nonzero; for example a null
     * description with reference 12 gives true, and description "x" with reference 12 gives false.
     */
    public boolean isReferenced(){
        return TextUtils.isEmpty(description) && reference != 0;
    }
}
