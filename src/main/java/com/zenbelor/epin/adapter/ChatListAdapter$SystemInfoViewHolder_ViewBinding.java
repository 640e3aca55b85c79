/*
 * Binds the content text view of a system-info row into its holder and clears it on unbind; the
 * target is dropped afterwards, so a second unbind throws.
 */
package com.zenbelor.epin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class ChatListAdapter$SystemInfoViewHolder_ViewBinding<T extends ChatListAdapter.SystemInfoViewHolder> implements Unbinder {
  protected T target;

  public ChatListAdapter$SystemInfoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if the layout has no view with this id or it is not a TextView.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;

    this.target = null;
  }
}
