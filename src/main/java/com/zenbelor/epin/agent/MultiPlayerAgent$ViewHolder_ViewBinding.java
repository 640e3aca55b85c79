/*
 * Binds the three views of a MultiPlayerAgent.ViewHolder from a source view by id and casts each
 * to its field type, then clears them on unbind. ButterKnife's Utils reports a missing or mistyped
 * view while binding.
 */
package com.zenbelor.epin.agent;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;
import com.zenbelor.epin.view.CircleImageView;

public class MultiPlayerAgent$ViewHolder_ViewBinding<T extends MultiPlayerAgent.ViewHolder> implements Unbinder {
  protected T target;

  public MultiPlayerAgent$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and returns, so unbinding twice does nothing.
    if (target == null) return;

    target.ivIcon = null;
    target.tvNick = null;
    target.tvMsg = null;
    this.target = null;
  }
}
