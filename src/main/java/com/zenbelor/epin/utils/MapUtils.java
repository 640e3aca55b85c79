/*
 * Helpers for AMap markers and for rendering a view to a bitmap. captureViewBitmap temporarily
 * adds a view to a container, waits for a layout pass, hands the view's drawing cache to a
 * callback, then removes the view again.
 */
package com.zenbelor.epin.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zenbelor.aitframework.utils.DebugLog;

public class MapUtils {


    /**
     * adds a non-draggable, non-flat marker
     */
    public static Marker addMarker(AMap aMap, LatLng latLng, BitmapDescriptor bitmapDescriptor) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);
        markerOption.setFlat(false);

        markerOption.position(latLng);
        markerOption.icon(bitmapDescriptor);
        return aMap.addMarker(markerOption);

    }

    public static void captureViewBitmap(final FrameLayout container, final View v, final BitmapCallback callback) {
        // The view is laid out but stays invisible while it sits in the container. A view that
        // already has a parent is only logged, and the callback never runs.
        v.setVisibility(View.INVISIBLE);
        if (v.getParent() != null) {
            DebugLog.lookDebug("view.getParent()!=null!!!!");
        } else {
            container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The drawing cache can only be built once a layout pass has given the view a
                    // size. That is why the capture waits for the global layout event.
                    v.buildDrawingCache();
                    final Bitmap bitmap = v.getDrawingCache();
                    callback.onCaptured(bitmap);
                    //reset
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The listener is removed before the view is taken out, so the layout change
                    // from removing it does not trigger another capture.
                    container.removeView(v);
                }
            });

        }
    }

    public interface BitmapCallback {
        void onCaptured(Bitmap bitmap);
    }
}
