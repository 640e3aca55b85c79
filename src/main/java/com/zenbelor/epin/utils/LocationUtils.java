/*
 * Wraps the AMap location client for two uses. getLastLocation returns the cached last fix
 * synchronously, or a fixed fallback province, city and coordinates when none exists.
 * requestLocation starts a single high-accuracy fix and sends the result to a callback. On success
 * the city is stored in the user session before the callback runs, and the client is stopped and
 * destroyed after either outcome.
 */
package com.zenbelor.epin.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.epin.common.UserSession;

/**
 * 定位工具
 *
 */
public class LocationUtils {

    // 获取最后一次定位坐标，没有时返回默认位置
    public static AMapLocation getLastLocation(Context context) {
        AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocation aMapLocation = locationClient.getLastKnownLocation();
        DebugLog.lookDebug("aMapLocation:" + aMapLocation);
        // The client is needed only to read the cached value, so it is destroyed right after.
        locationClient.onDestroy();
        if (aMapLocation == null) {
            // Fallback used when no cached fix exists: a fixed province and city, latitude 31.23
            // and longitude 121.47, and an empty provider name.
            aMapLocation = new AMapLocation("");
            aMapLocation.setProvince("上海市");
            aMapLocation.setCity("上海市");
            aMapLocation.setLatitude(31.23);
            aMapLocation.setLongitude(121.47);
        }
        return aMapLocation;
    }

    public static void requestLocation(Context context, LocationUtils.LocationCallback callback) {
        AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Error code 0 marks a successful fix. Any other code is logged and reported
                    // as a failure, with the location attached so callers can read the code.
                    if (aMapLocation.getErrorCode() == 0) {
                        UserSession.saveUserCity(aMapLocation.getCity());
                        if (callback != null)
                            callback.onLocationSuccess(aMapLocation);
                    } else {
                        //定位失败
                        DebugLog.logError("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        if (callback != null)
                            callback.onLocationFailed(aMapLocation);
                    }
                } else {
                    if (callback != null)
                        callback.onLocationFailed(null);
                }
                // Runs after either callback, so each requestLocation call yields one result.
                // Callers must call again to get a new fix.
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        });
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    public interface LocationCallback {
        void onLocationSuccess(AMapLocation aMapLocation);

        void onLocationFailed(AMapLocation aMapLocation);
    }
}
