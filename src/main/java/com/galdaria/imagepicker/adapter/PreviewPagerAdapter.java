/*
 * Pages a full-screen preview of each item, loading the file into a zoomable photo view. For
 * videos it adds a play button that hands the path to an external viewer. Each page's view is
 * inflated once per position and kept in inflatedViews for the adapter's lifetime. destroyItem
 * only detaches a view from the pager, so revisiting a position rebinds and re-adds the same view.
 * A tap on the photo asks the activity to toggle its header.
 */
package com.galdaria.imagepicker.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galdaria.imagepicker.PreviewDataActivity;
import com.galdaria.imagepicker.R;
import com.galdaria.imagepicker.model.ImageItem;
import com.galdaria.imagepicker.util.LogUtils;
import com.galdaria.imagepicker.views.photo.PhotoTapSupport;
import com.galdaria.imagepicker.views.photo.PhotoView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title: PreviewPagerAdapter
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private PreviewDataActivity activity;
    private List<ImageItem> images;
    /**
     * Suppresses the lint suggestion to use SparseArray for the Integer-keyed map.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, View> inflatedViews = new HashMap<>();


    public PreviewPagerAdapter(PreviewDataActivity activity, List<ImageItem> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Reuses the view already made for this position, so a page's view and holder are created
        // only once even after destroyItem.
        View view = inflatedViews.get(position);
        if (view == null) {
            view = View.inflate(activity, R.layout.vp_item_preview_image, null);
            inflatedViews.put(position, view);
            view.setTag(new PreviewViewHolder(view));
        }
        PreviewViewHolder viewHolder = (PreviewViewHolder) view.getTag();

        LogUtils.log("list.get(position).getPath():" + images.get(position).getPath());
        File imgFile = new File(images.get(position).getPath());
        // Loads from a file Uri built from the stored path, with a black placeholder while
        // decoding.
        Glide.with(activity).load(Uri.fromFile(imgFile)).placeholder(new ColorDrawable(Color.BLACK)).into(viewHolder.photoView);

        if (images.get(position).isVideo()) {
            viewHolder.playButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playButton.setVisibility(View.GONE);
        }
        // The listener is set on every page, but only video pages make the button visible, so only
        // they can trigger it.
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = images.get(position).getPath();
                    // The MIME type is guessed from the path's extension. For an unknown extension
                    // the type may be null, and the intent then carries only the Uri.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimeType);

                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "不支持播放该视频", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.photoView.setOnViewTapListener(new PhotoTapSupport.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                activity.toggleHeader();
            }
        });

        // Re-adds the view on every call. This relies on destroyItem having detached it first,
        // because adding a view that still has a parent throws IllegalStateException.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = inflatedViews.get(position);
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity between the
        // two is the match.
        return view.equals(object);
    }


    private final class PreviewViewHolder {

        private PhotoView photoView;
        private ImageView playButton;

        public PreviewViewHolder(View itemView) {
            photoView = (PhotoView) itemView.findViewById(R.id.photoView);
            playButton = (ImageView) itemView.findViewById(R.id.btn_play);
        }

    }

}
