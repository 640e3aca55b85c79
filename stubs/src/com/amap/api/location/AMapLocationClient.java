// Stand-in for the AMap location SDK's AMapLocationClient: a device whose position is the system property
// amap.location ("lat,lng[,city]", or "off" for no fix), delivered on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String DEFAULT_LOCATION = "31.2304,121.4737,上海市";
    private static final long INTERVAL_MS = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) handler.postDelayed(this, INTERVAL_MS);
            if (listener != null) listener.onLocationChanged(currentFix());
        }
    };

    /**
     * Context is ignored; the real client needs it for location services.
     */
    public AMapLocationClient(Context context) {
    }

    static AMapLocation currentFix() {
        String[] parts = System.getProperty("amap.location", DEFAULT_LOCATION).split(",");
        AMapLocation location = new AMapLocation("gps");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(12);
            location.setErrorInfo("no location fix");
            return location;
        }
        String city = parts.length > 2 ? parts[2].trim() : "上海市";
        location.setCity(city);
        // Province repeats the city; the real SDK reports the province itself.
        location.setProvince(city);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public AMapLocation getLastKnownLocation() {
        // A fresh fix per call; the real client returns its cached last fix.
        AMapLocation fix = currentFix();
        return fix.getErrorCode() == 0 ? fix : null;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
