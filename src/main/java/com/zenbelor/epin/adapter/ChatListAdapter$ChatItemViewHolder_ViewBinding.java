/*
 * Binds the four views of a chat message row (time, icon, nickname, text) into the matching holder
 * fields by id, and clears them again on unbind. Each lookup fails with an exception if the view
 * is missing or has another type, so the row layout must contain all four ids.
 */
package com.zenbelor.epin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class ChatListAdapter$ChatItemViewHolder_ViewBinding<T extends ChatListAdapter.ChatItemViewHolder> implements Unbinder {
  protected T target;

  public ChatListAdapter$ChatItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run; a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTime = null;
    target.ivIcon = null;
    target.tvNick = null;
    target.tvText = null;

    // Dropping the target is what turns any later unbind call into the exception above.
    this.target = null;
  }
}
