// Stand-in for the AMap location SDK's AMapLocation: a fix with city and error code (0 = success).
package com.amap.api.location;

import android.location.Location;

/**
 * Keeps province, city, error code and error info only as set; nothing here obtains a fix.
 */
public class AMapLocation extends Location {
    private String province;
    private String city;
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
