/*
 * Binds X5WebChildFragment's webView and refreshLayout from the given view and throws if either is
 * absent, so both are set before initViews goes on to use them. unbind nulls them and the target,
 * and throws if the bindings were already cleared.
 */
package com.zenbelor.epin.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenbelor.epin.R;
import com.zenbelor.epin.view.jsbridge.X5BridgeWebView;

public class X5WebChildFragment_ViewBinding<T extends X5WebChildFragment> implements Unbinder {
  protected T target;

  public X5WebChildFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", X5BridgeWebView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
