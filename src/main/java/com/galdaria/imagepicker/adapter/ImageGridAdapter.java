/*
 * Fills a grid whose first cell opens the camera and whose other cells show images and videos.
 * Cells are sized to be as tall as a quarter of the screen width. Taps either finish or crop
 * through the activity in single mode, or toggle items in the selectedImages list in multi mode.
 * In multi mode the adapter changes that list in place, up to maxSelectCount, then rebinds itself
 * and asks the activity to refresh its confirm button.
 */
package com.galdaria.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdaria.imagepicker.ChooseDataActivity;
import com.galdaria.imagepicker.R;
import com.galdaria.imagepicker.model.ImageItem;
import com.galdaria.imagepicker.util.ImageSelectUtils;

import java.io.File;
import java.util.List;

/**
 * Title: ImageGridAdapter
 */
public class ImageGridAdapter extends BaseAdapter {
    private ChooseDataActivity activity;
    private List<ImageItem> images;
    private List<ImageItem> selectedImages;
    private int maxSelectCount;
    private int itemWidth;
    /**
     * View type codes must stay within 0 to getViewTypeCount() - 1, so the two values are 0 and 1.
     */
    private int imageType = 0;
    private int buttonType = 1;

    /**
     * Keeps the given selection list itself, so the additions and removals made by taps act on
     * that same list.
     */
    public ImageGridAdapter(ChooseDataActivity activity, List<ImageItem> images, List<ImageItem> selectedImages, int maxSelectCount) {
        this.activity = activity;
        this.images = images;
        this.selectedImages = selectedImages;
        this.maxSelectCount = maxSelectCount;
        initItemWidth();
    }

    public static int getScreenWidth(Context pContext) {
        return pContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 将dp转换为px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adds 0.5 before truncating so the result is rounded. For example, 7dp at density 2.75
        // gives 19.25 + 0.5 = 19.75, which becomes 19px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * For example, on a 1080px-wide screen at density 3, 7dp is 21px, and (1080 - 21) / 4 = 264px
     * per cell.
     */
    private void initItemWidth() {
        // four columns; 7dp left for spacing
        itemWidth = (getScreenWidth(activity) - dpToPx(activity, 7)) / 4;
    }

    public String formatDuration(final int duration) {
        // Hours are dropped by the modulo. For example, 125000 ms gives 2 minutes and 5 seconds,
        // shown as "02:05", and 3725000 ms (1h 2m 5s) also gives "02:05".
        int min = (duration % (60 * 60 * 1000)) / (60 * 1000);
        int seconds = (duration % (60 * 1000)) / 1000;
        return String.format("%02d", min) + ":" + String.format("%02d", seconds);
    }


    @Override
    public int getCount() {
        // The extra cell is the camera button at position 0, so images shift by one.
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always gets the button layout, so ListView only hands it a recycled button
        // view and never an image cell.
        return (position == 0) ? buttonType : imageType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (getItemViewType(position) == imageType) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.gv_item_imagedetails, null);
                convertView.setTag(new ImageViewHolder(convertView));
            } else {
                // The button cell has no tag, since it has nothing to rebind.
                convertView = LayoutInflater.from(activity).inflate(R.layout.gv_item_button, null);
            }
            // The height equals itemWidth, so with four columns the cells come out roughly square.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
            convertView.setLayoutParams(params);
        }
        if (getItemViewType(position) == imageType) {
            final ImageViewHolder holder = (ImageViewHolder) convertView.getTag();

            // Subtracts one to skip the camera cell. For example, grid position 1 shows images[0].
            final ImageItem item = images.get(position - 1);

            Glide.with(activity)
                    .load(item.getPath())
                    .placeholder(R.mipmap.default_error)
                    .into(holder.image);
            if (item.isVideo()) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.durationView.setText(formatDuration(item.getDuration()));
            } else {
                holder.videoLayout.setVisibility(View.GONE);
            }
            // Selection is matched by path, so a different ImageItem object with the same path
            // counts as selected.
            final boolean selected = ImageSelectUtils.containsImage(selectedImages, item);

            if (selected) {
                holder.selectedFlag.setVisibility(View.VISIBLE);
            } else {
                holder.selectedFlag.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single mode the selection list is untouched: the item is returned
                    // directly, or its file is handed to cropping when needCrop is set.
                    if (activity.isSingleMode()) {
                        if (!activity.needCrop) {
                            activity.finishWithImage(item);
                        } else {
                            File file = new File(item.getPath());
                            activity.cropImage(file);
                        }
                    } else {
                        // The selected value was captured when the cell was bound. That stays
                        // correct because notifyDataSetChanged below rebinds the cell after every
                        // toggle.
                        if (selected) {
                            ImageSelectUtils.removeImage(selectedImages, item);
                        } else {
                            // Once the list holds maxSelectCount items, further taps on unselected
                            // cells change nothing.
                            if (selectedImages.size() < maxSelectCount) {
                                selectedImages.add(item);
                            }
                        }
                        notifyDataSetChanged();
                        activity.updateConfirmButton();
                    }
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCamera();
                }
            });
        }
        return convertView;
    }

    private final class ImageViewHolder {
        private ImageView image;
        private ImageView selectedFlag;
        private ImageView videoFlag;
        private TextView durationView;
        private LinearLayout videoLayout;


        public ImageViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.iv);
            selectedFlag = (ImageView) itemView.findViewById(R.id.flag);
            videoFlag = (ImageView) itemView.findViewById(R.id.isVideo);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            videoLayout = (LinearLayout) itemView.findViewById(R.id.video_layout);
        }
    }


}
