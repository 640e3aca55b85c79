/*
 * Shows one ImageView point per page and keeps the current page's point selected. setViewPager
 * rebuilds the points and listens to the pager, and select marks only the point at the given
 * index.
 */
package com.zenbelor.aitframework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbelor.aitframework.utils.DensityUtils;

/**
 * Page indicator: one point per page, the current one selected.
 */
public class ViewPagerPoint extends LinearLayout {

    public ViewPagerPoint(Context context) {
        super(context);
    }

    public ViewPagerPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, int drawableRes, int count) {
        // Clearing first lets setViewPager be called again without stacking a second row of
        // points.
        removeAllViews();
        int margin = DensityUtils.dp2px(4);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            point.setImageResource(drawableRes);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(point, params);
        }
        // Marks the pager's current page at once, because the listener only reacts to later page
        // changes.
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        // A position with no point, e.g. page 5 when count is 3, leaves every point unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
