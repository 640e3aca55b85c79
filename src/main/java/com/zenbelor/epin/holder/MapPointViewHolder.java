/*
 * Inflates the map point layout and binds its child views so a caller can fill in the point label.
 * createView builds a display-only variant: the edit controls are hidden and only the inflated
 * root view is returned.
 */
package com.zenbelor.epin.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenbelor.epin.R;

/**
 * 地图点位View的创建
 */
public class MapPointViewHolder {

    @BindView(R.id.tv_point_model) public TextView tvPointModel;
    @BindView(R.id.ll_edit) public View llEdit;
    @BindView(R.id.iv_icon) public ImageView ivIcon;
    @BindView(R.id.ic_edit) public ImageView icEdit;
    @BindView(R.id.place_holder) public View placeHolder;


    public View rootView;


    /**
     * Inflated with no parent, so the root has no container layout params until something adds it.
     */
    public MapPointViewHolder(Context context) {
        this.rootView = View.inflate(context, R.layout.layout_map_point_edit, null);

        ButterKnife.bind(this, rootView);
    }


    public static View createView(Context context, String point) {
        MapPointViewHolder holder = new MapPointViewHolder(context);
        // Hidden before the text is set. GONE takes both views out of layout, not just out of
        // drawing.
        holder.hideEditViews();
        holder.tvPointModel.setText(point);
        return holder.rootView;
    }



    public void hideEditViews() {
        llEdit.setVisibility(View.GONE);
        placeHolder.setVisibility(View.GONE);
    }
}
