/*
 * Binds NormalWebChildFragment's webView and refreshLayout by id, checking each view's type, and
 * clears both in unbind. unbind nulls target, so a second call throws.
 */
package com.zenbelor.epin.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenbelor.epin.R;
import com.zenbelor.epin.view.jsbridge.BridgeWebView;

public class NormalWebChildFragment_ViewBinding<T extends NormalWebChildFragment> implements Unbinder {
    protected T target;

    public NormalWebChildFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;
        target.refreshLayout = null;

        this.target = null;
    }
}
