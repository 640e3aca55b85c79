/*
 * Binds the tag and content text views of a group-event row into its holder and clears them on
 * unbind. A missing or mistyped view makes the constructor throw, and once the target is dropped a
 * second unbind throws too.
 */
package com.zenbelor.epin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class GroupEventListAdapter$ViewHolder_ViewBinding<T extends GroupEventListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public GroupEventListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Null here means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTag = null;
    target.tvContent = null;

    this.target = null;
  }
}
