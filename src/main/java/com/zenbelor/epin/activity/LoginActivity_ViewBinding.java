/*
 * Fills LoginActivity's three view fields from the root view and attaches a debouncing click
 * listener to btn_next and btn_wechat, both forwarding to onViewClicked. The buttons are kept in
 * fields so unbind can remove their listeners before dropping every reference.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;
    /**
     * Held only so unbind can detach the listeners set in the constructor.
     */
    private View nextButton;
    private View wechatButton;

    public LoginActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.etPhone = Utils.findRequiredViewAsType(view, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.tvError = Utils.findRequiredViewAsType(view, R.id.tv_error, "field 'tvError'", TextView.class);
        target.tvBottom = Utils.findRequiredViewAsType(view, R.id.tv_bottom, "field 'tvBottom'", TextView.class);

        this.nextButton = Utils.findRequiredView(view, R.id.btn_next, "method 'onViewClicked'");
        // DebouncingOnClickListener ignores a click that follows another too closely, so a double
        // tap does not call onViewClicked twice.
        this.nextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        this.wechatButton = Utils.findRequiredView(view, R.id.btn_wechat, "method 'onViewClicked'");
        this.wechatButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind returns here, because the first one set target to null.
        if (target == null) {
            return;
        }
        target.etPhone = null;
        target.tvError = null;
        target.tvBottom = null;
        nextButton.setOnClickListener(null);
        nextButton = null;
        wechatButton.setOnClickListener(null);
        wechatButton = null;
        target = null;
    }

}
