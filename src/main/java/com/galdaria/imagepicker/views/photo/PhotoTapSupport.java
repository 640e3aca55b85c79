package com.galdaria.imagepicker.views.photo;

import android.view.View;

/**
 * Tap callbacks of PhotoView.
 */
public class PhotoTapSupport {

    public interface OnViewTapListener {
        /**
         * x and y are in the view's own coordinates.
         */
        void onViewTap(View view, float x, float y);
    }
}
