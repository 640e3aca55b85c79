/*
 * Binds InputVerifyCodeActivity's phone text, clear button, code-box container, countdown text and
 * error text from a root view. btnClear and tvCountdown each get a click listener that passes the
 * clicked view to onViewClicked, whose switch on the view id tells them apart. unbind nulls all
 * five fields and detaches both listeners. A second unbind throws because target is already null.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class InputVerifyCodeActivity_ViewBinding<T extends InputVerifyCodeActivity> implements Unbinder {
    protected T target;
    private View btnClearView;
    private View tvCountdownView;

    public InputVerifyCodeActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.tvPhone = Utils.findRequiredViewAsType(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        // Clickable views are found as plain Views first, so the same reference is kept for
        // removing its listener in unbind.
        View view2 = Utils.findRequiredView(view, R.id.btn_clear, "field 'btnClear' and method 'onViewClicked'");
        target.btnClear = Utils.castView(view2, R.id.btn_clear, "field 'btnClear'", ImageView.class);
        this.btnClearView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.llEt = Utils.findRequiredViewAsType(view, R.id.ll_et, "field 'llEt'", LinearLayout.class);
        View view3 = Utils.findRequiredView(view, R.id.tv_countdown, "field 'tvCountdown' and method 'onViewClicked'");
        target.tvCountdown = Utils.castView(view3, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
        this.tvCountdownView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // tvError is only assigned; it has no click handler, so it needs no stored reference.
        target.tvError = Utils.findRequiredViewAsType(view, R.id.tv_error, "field 'tvError'", TextView.class);
    }

    public void unbind() {
        T t = this.target;
        if (t != null) {
            t.tvPhone = null;
            t.btnClear = null;
            t.llEt = null;
            t.tvCountdown = null;
            t.tvError = null;
            // Listeners are removed through the stored views because the activity's fields for the
            // same views were just set to null.
            this.btnClearView.setOnClickListener(null);
            this.btnClearView = null;
            this.tvCountdownView.setOnClickListener(null);
            this.tvCountdownView = null;
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
