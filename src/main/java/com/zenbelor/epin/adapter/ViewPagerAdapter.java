/*
 * Feeds a ViewPager from a list of items, with a PageBinder creating page views and filling them.
 * Each position keeps its view in a cache, and bindView runs again whenever the page is
 * instantiated. destroyItem only detaches the view, so getCachedView can still return it.
 */
package com.zenbelor.epin.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter<T> extends PagerAdapter {

    public interface PageBinder<T> {
        View createView();

        void bindView(View view, T t, int position);
    }

    /**
     * Position to page view; entries are only added, never removed, so a position reuses its first
     * view.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private PageBinder<T> binder;
    private List<T> items;

    public ViewPagerAdapter(PageBinder<T> binder, List<T> items) {
        this.binder = binder;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewCache.get(position);
        if (view == null) {
            // createView is called once per position.
            view = binder.createView();
            viewCache.put(position, view);
        }
        binder.bindView(view, items.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // The view stays cached so the next instantiateItem for this position reuses it.
        container.removeView((View)obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == obj;
    }

    public View getCachedView(int position) {
        // Null if the position has never been instantiated.
        return viewCache.get(position);
    }
}
