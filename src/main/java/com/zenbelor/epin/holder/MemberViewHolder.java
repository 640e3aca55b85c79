/*
 * Holds references to the child views of a member item view, bound from a root view the caller has
 * already inflated. Unlike the map point holder, it does no inflating itself.
 */
package com.zenbelor.epin.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenbelor.epin.R;

/**
 * A ViewHolder describing an item view.
 */
public class MemberViewHolder {

    @BindView(R.id.btn_close)
    public ImageView btnClose;

    @BindView(R.id.imageView)
    public ImageView imageView;

    @BindView(R.id.head_bg)
    public View headBg;

    @BindView(R.id.tv_nick)
    public TextView tvNick;

    @BindView(R.id.tv_role)
    public TextView tvRole;

    @BindView(R.id.btn)
    public Button btn;

    @BindView(R.id.tv_hint)
    public TextView tvHint;

    @BindView(R.id.flag_offline)
    public View flagOffline;


    /**
     * The root must contain every bound id, since binding throws on any that is missing.
     */
    public MemberViewHolder(View rootView) {
        ButterKnife.bind(this, rootView);
    }
}
