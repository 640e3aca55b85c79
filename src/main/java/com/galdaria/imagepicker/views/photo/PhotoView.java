/*
 * Turns raw touches into taps through a GestureDetector built in the constructor. onTouchEvent
 * feeds every event to the detector first. A confirmed single tap is passed to the listener set by
 * setOnViewTapListener, and a double tap flips the view's own scale between 1 and ZOOM.
 */
package com.galdaria.imagepicker.views.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView for full-screen previews: a single tap goes to the OnViewTapListener, a double tap
 * toggles between 1x and 2x zoom.
 */
public class PhotoView extends ImageView {
    private static final float ZOOM = 2f;
    private PhotoTapSupport.OnViewTapListener onViewTapListener;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so the view keeps
                // getting the rest of the gesture, which the detector needs to recognise taps.
                return true;
            }

            // Fires only once the double-tap timeout has passed without a second tap, so a double
            // tap never also reaches the listener.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 counts as zoomed, so 1 goes to 2 and 2 goes back to 1; scaling
                // the view itself enlarges it around its pivot, which by default is its centre.
                float scale = getScaleX() > 1f ? 1f : ZOOM;
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoTapSupport.OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs only for events the detector did not handle.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
