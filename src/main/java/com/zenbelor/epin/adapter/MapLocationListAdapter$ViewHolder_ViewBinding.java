/*
 * Binds the title and description views of a location search row into its holder and clears them
 * on unbind. A missing or mistyped view makes the constructor throw, and unbinding twice throws
 * because the target is dropped.
 */
package com.zenbelor.epin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class MapLocationListAdapter$ViewHolder_ViewBinding<T extends MapLocationListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MapLocationListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvDesc = null;

    this.target = null;
  }
}
