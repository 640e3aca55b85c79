/*
 * Assigns GuideActivity's pager, page indicator and start button from a root view, and sends
 * start-button clicks to onViewClicked. unbind nulls those fields and detaches the click listener.
 * A second unbind throws IllegalStateException because target is already null.
 */
package com.zenbelor.epin.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.aitframework.view.ViewPagerPoint;
import com.zenbelor.epin.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
    protected T target;
    private View btnStartView;

    public GuideActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.vpPoint = Utils.findRequiredViewAsType(view, R.id.vp_point, "field 'vpPoint'", ViewPagerPoint.class);
        // The start button is kept in btnStartView too, so unbind can still remove its listener
        // after target.btnStart is cleared.
        View view2 = Utils.findRequiredView(view, R.id.btn_start, "field 'btnStart' and method 'onViewClicked'");
        target.btnStart = Utils.castView(view2, R.id.btn_start, "field 'btnStart'", Button.class);
        this.btnStartView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    public void unbind() {
        T t = this.target;
        if (t != null) {
            t.viewPager = null;
            t.vpPoint = null;
            t.btnStart = null;
            this.btnStartView.setOnClickListener(null);
            this.btnStartView = null;
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
