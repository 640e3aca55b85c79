/*
 * Shows image folders as list rows, each with its first item as a cover, the folder name, an item
 * count and a check mark. Rows are recycled through a holder stored in the row's tag. Only the row
 * at selectedPosition shows the check mark, and it moves only when rows are bound again after that
 * public field changes.
 */
package com.galdaria.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdaria.imagepicker.R;
import com.galdaria.imagepicker.model.ImageFolder;

import java.util.List;

/**
 * Title: FolderAdapter
 */
public class FolderAdapter extends BaseAdapter {
    private Context context;
    private List<ImageFolder> folders;

    /**
     * Index into folders of the row that gets the visible check mark; starts at the first folder.
     */
    public int selectedPosition = 0;//选中的位置

    public FolderAdapter(Context context, List<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so callers must read folders by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A newly inflated row stores its holder in its tag, and a recycled row reads it back, so
        // each view is looked up once per row view.
        FolderViewHolder viewHolder;
        ImageFolder folder = folders.get(position);
        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_imagefolder, null);
            viewHolder = new FolderViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.checked = (ImageView) convertView.findViewById(R.id.checked);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) convertView.getTag();
        }
        // Expects every folder to hold at least one item, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        Glide.with(context)
                .load(folder.getImages().get(0).getPath())
                .placeholder(R.mipmap.default_error)
                .into(viewHolder.icon);
        viewHolder.name.setText(folder.getName());
        viewHolder.count.setText(folder.getImages().size() + "张");

        // Both branches set visibility, so a recycled row never keeps a stale check mark from an
        // earlier folder.
        if (position == selectedPosition){
            viewHolder.checked.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checked.setVisibility(View.GONE);
        }


        return convertView;
    }

    private final class FolderViewHolder {
        private ImageView icon;
        private ImageView checked;
        private TextView name;
        private TextView count;
    }
}
