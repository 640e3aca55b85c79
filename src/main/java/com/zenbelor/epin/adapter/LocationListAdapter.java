/*
 * Lists location results for picking in a ListView. Tapping a row returns that location to the
 * activity's caller with RESULT_OK under the extra key location and finishes the activity.
 */
package com.zenbelor.epin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenbelor.epin.R;
import com.zenbelor.epin.bean.LocationInfoBean;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {
    private Activity activity;
    private List<LocationInfoBean> locations;

    public LocationListAdapter(Activity activity, List<LocationInfoBean> locations) {
        this.activity = activity;
        this.locations = locations;
    }

    /**
     * Replaces the contents of the list given to the constructor in place, so the caller's list
     * changes too, then redraws.
     */
    public void replaceLocations(List<LocationInfoBean> locationInfos) {
        locations.clear();
        locations.addAll(locationInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached by position in locations; no item objects or ids are offered.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocationInfoBean location = locations.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.lv_item_location, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.tvTitle.setText(location.title);
        holder.tvDesc.setText(location.description);
        // The listener is set again on each bind so a recycled row returns the location it now
        // shows, not an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("location", location));
                activity.finish();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
