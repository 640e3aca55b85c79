/*
 * Turns touches on a RecyclerView into item taps, taps on empty space and item long presses,
 * reported through three abstract methods. Each intercepted event is fed to a
 * GestureDetectorCompat. Its listener finds the child view under the touch point and resolves that
 * view's ViewHolder.
 */
package com.zenbelor.epin.common;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(this.recyclerView.getContext(), new
                GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Hit-testing uses the event's coordinates within the RecyclerView. A tap
                        // between or below items finds no child and goes to onEmptyClick.
                        View view = RecyclerItemTouchListener.this.recyclerView
                                .findChildViewUnder(e.getX(), e.getY());
                        if (view != null) {
                            RecyclerView.ViewHolder holder = RecyclerItemTouchListener.this
                                    .recyclerView.getChildViewHolder(view);
                            RecyclerItemTouchListener.this.onItemClick(holder);
                        }
                        else {
                            onEmptyClick(e);
                        }
                        // Returning true consumes the tap inside the detector only. It does not
                        // stop the RecyclerView from receiving the event.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View view = RecyclerItemTouchListener.this.recyclerView
                                .findChildViewUnder(e.getX(), e.getY());
                        // A long press on empty space is ignored, since there is no empty-space
                        // counterpart for it.
                        if (view != null) {
                            RecyclerView.ViewHolder holder = RecyclerItemTouchListener.this
                                    .recyclerView.getChildViewHolder(view);
                            RecyclerItemTouchListener.this.onItemLongPress(holder);
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so the RecyclerView keeps scrolling and
        // children keep their own touch handling while gestures are still observed.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);
    public abstract void onEmptyClick(MotionEvent event);
    public abstract void onItemLongPress(RecyclerView.ViewHolder vh);

}
