/*
 * Connects ShareDialog's fields and click handler to its inflated layout, and disconnects them
 * later. The constructor looks up the title and divider views and assigns them into the dialog's
 * fields. It then attaches a listener to each of the six buttons that forwards the clicked view to
 * onViewClicked. It keeps its own reference to each button so unbind can remove the listeners;
 * unbind may be called at most once, because a second call throws.
 */
package com.zenbelor.epin.utils.share;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class ShareDialog_ViewBinding<T extends ShareDialog> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings were already released.
     */
    protected T target;
    private View viewBtnWx;
    private View viewBtnPy;
    private View viewBtnWeibo;
    private View viewBtnQq;
    private View viewBtnQzone;
    private View viewBtnCancel;

    public ShareDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // The required lookups throw if an id is missing from the layout, so a layout without any
        // of these views fails at bind time rather than on first use.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvLine = Utils.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
        View view;
        view = Utils.findRequiredView(source, R.id.btn_wx, "method 'onViewClicked'");
        viewBtnWx = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession after one is
        // accepted, so a double tap cannot dispatch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_py, "method 'onViewClicked'");
        viewBtnPy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_weibo, "method 'onViewClicked'");
        viewBtnWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_qq, "method 'onViewClicked'");
        viewBtnQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_qqzone, "method 'onViewClicked'");
        viewBtnQzone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.tvLine = null;

        // Listeners are removed before the references are dropped, so the buttons no longer call
        // into the dialog after unbinding.
        viewBtnWx.setOnClickListener(null);
        viewBtnWx = null;
        viewBtnPy.setOnClickListener(null);
        viewBtnPy = null;
        viewBtnWeibo.setOnClickListener(null);
        viewBtnWeibo = null;
        viewBtnQq.setOnClickListener(null);
        viewBtnQq = null;
        viewBtnQzone.setOnClickListener(null);
        viewBtnQzone = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;

        this.target = null;
    }
}
