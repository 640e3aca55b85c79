/*
 * Builds each preview page on demand. instantiateItem inflates the page, loads the image into its
 * PhotoView and adds the page to the container. It returns the page view itself as the key that
 * isViewFromObject and destroyItem later use.
 */
package com.zenbelor.epin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galdaria.imagepicker.model.ImageItem;
import com.galdaria.imagepicker.views.photo.PhotoTapSupport;
import com.galdaria.imagepicker.views.photo.PhotoView;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.PreviewPictureActivity;

import java.util.ArrayList;

/**
 * Pages of PreviewPictureActivity: one PhotoView per image (URL or local path); a tap toggles the
 * head bar. Pages are rebuilt on notifyDataSetChanged, so deletions show at once.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private PreviewPictureActivity activity;
    /**
     * Kept by reference, so removals the caller makes appear after notifyDataSetChanged.
     */
    private ArrayList<ImageItem> images;

    public PreviewPagerAdapter(PreviewPictureActivity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(activity, R.layout.vp_item_preview_image, null);
        View playButton = view.findViewById(R.id.btn_play);
        // The play button, when the layout has one, is hidden on every page.
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        Glide.with(activity).load(images.get(position).getPath()).into(photoView);
        photoView.setOnViewTapListener(new PhotoTapSupport.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                activity.toggleHead();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every existing page as gone, so notifyDataSetChanged
        // destroys and re-creates them all; after a deletion the next image moves into place
        // instead of a stale page staying.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
