/*
 * Binds WebFragment's progress, webContainer and netFailed from the given view and throws if any
 * of them is absent; refreshLayout is not among them. unbind nulls those fields and the target,
 * and throws if called a second time.
 */
package com.zenbelor.epin.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class WebFragment_ViewBinding<T extends WebFragment> implements Unbinder {
  protected T target;

  public WebFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.webContainer = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webContainer'", FrameLayout.class);
    target.netFailed = Utils.findRequiredView(source, R.id.net_failed, "field 'netFailed'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progress = null;
    target.webContainer = null;
    target.netFailed = null;

    this.target = null;
  }
}
