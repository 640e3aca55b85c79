/*
 * Backs a single-choice list. selected holds the chosen index, each row's click stores its
 * position and calls notifyDataSetChanged, and the redraw checks only the row whose position
 * equals selected.
 */
package com.zenbelor.epin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zenbelor.epin.R;
import com.zenbelor.epin.bean.SimpleMapInfo;

import java.util.List;

/**
 * Single-choice list of the user's maps. The first map starts selected; a tap on a row selects it.
 */
public class MapChooserAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Kept by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private List<SimpleMapInfo> list;
    /**
     * An index into list, not an id, and it is never adjusted when the list changes.
     */
    private int selected = 0;

    public MapChooserAdapter(Activity activity, List<SimpleMapInfo> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Null only when the list is empty.
     */
    public SimpleMapInfo getSelected() {
        return selected < list.size() ? list.get(selected) : null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SimpleMapInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the title, check state and click listener are all set again on
        // every call.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.lv_item_map_chooser, null);
        }
        CheckedTextView tvTitle = (CheckedTextView) convertView.findViewById(R.id.tv_title);
        tvTitle.setText(list.get(position).title);
        tvTitle.setChecked(position == selected);
        // The listener captures this call's position, which is why it is replaced on each bind
        // rather than set once.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
