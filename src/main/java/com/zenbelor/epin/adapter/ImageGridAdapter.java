/*
 * Feeds a RecyclerView with one ImageView cell per entry in items plus a trailing add cell.
 * getItemCount, getItemViewType and the click handler each find the add cell by comparing a
 * position with items.size().
 */
package com.zenbelor.epin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.PreviewPictureActivity;

import java.util.ArrayList;

/**
 * Photo grid of a travel track: the photos, then an add cell while fewer than MAX_COUNT are chosen.
 * A photo opens PreviewPictureActivity (result 1023), the add cell opens the picker.
 */
public class ImageGridAdapter extends DraggableAdapter<ImageItem, ImageGridAdapter.Holder> {
    private static final int MAX_COUNT = 9;
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;
    private Activity activity;

    public ImageGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(ArrayList<ImageItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds without any cap; once items.size() reaches MAX_COUNT, getItemCount stops counting the
     * add cell.
     */
    public void appendItems(ArrayList<ImageItem> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The add cell counts only below MAX_COUNT, so 3 photos give 4 cells and 9 photos give 9
        // cells with no add cell.
        return items.size() < MAX_COUNT ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last photo is the add cell; with 9 photos no position
        // reaches items.size(), so every cell is a photo.
        return position == items.size() ? TYPE_ADD : TYPE_PHOTO;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = (ImageView) LayoutInflater.from(activity).inflate(R.layout.lv_item_track_photo, parent, false);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.dimen_30);
        int divider = activity.getResources().getDimensionPixelSize(R.dimen.pic_divider);
        // Three cells share the screen width minus the side padding, and each loses twice the
        // divider. For example, width 1080, padding 45 and divider 6 give (1080 - 90) / 3 - 12 =
        // 318 px. Only the height is set here.
        int size = (DensityUtils.getScreenWidth(activity) - padding * 2) / 3 - divider * 2;
        view.getLayoutParams().height = size;
        if (viewType == TYPE_ADD) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(android.R.drawable.ic_input_add);
        }
        final Holder holder = new Holder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because a holder gets rebound to other
                // positions; NO_POSITION means the item was removed or the data has changed and is
                // not yet laid out.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (position == items.size()) {
                    // Asks the picker only for the free slots, e.g. 4 photos leave room for 5.
                    ImagePicker.create().setMaxSize(MAX_COUNT - items.size()).start(activity);
                } else {
                    // A copy of the list is passed, so the preview screen never changes this
                    // adapter's items directly.
                    PreviewPictureActivity.startForResult(activity, new ArrayList<>(items), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The add cell's icon is set once at creation, so binding loads images only for photo
        // positions.
        if (position < items.size()) {
            Glide.with(activity).load(items.get(position).getPath()).into((ImageView) holder.itemView);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
