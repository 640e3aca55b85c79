/*
 * Binds the icon, title and description views of a location row into its holder and clears them on
 * unbind. Every lookup throws if its view is missing or of another type, and a second unbind
 * throws because the target is dropped after the first.
 */
package com.zenbelor.epin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class LocationListAdapter$ViewHolder_ViewBinding<T extends LocationListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public LocationListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDesc = null;

    this.target = null;
  }
}
