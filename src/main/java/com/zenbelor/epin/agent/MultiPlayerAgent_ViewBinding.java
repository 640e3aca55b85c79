/*
 * Fills MultiPlayerAgent's tvOffline and multiPlayRoot fields from views found under a source
 * view, and fails if either id is missing or has the wrong type; unbind nulls both fields and may
 * be called only once.
 */
package com.zenbelor.epin.agent;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class MultiPlayerAgent_ViewBinding<T extends MultiPlayerAgent> implements Unbinder {
  protected T target;

  public MultiPlayerAgent_ViewBinding(T target, View source) {
    this.target = target;

    target.tvOffline = Utils.findRequiredViewAsType(source, R.id.tv_offline, "field \'tvOffline\'", TextView.class);
    target.multiPlayRoot = Utils.findRequiredViewAsType(source, R.id.multi_play_root, "field \'multiPlayRoot\'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOffline = null;
    target.multiPlayRoot = null;

    // Marks the binding as cleared, so a repeated unbind throws.
    this.target = null;
  }
}
