/*
 * Connects a FeedBackActivity's title text, input field and commit button to views found under a
 * root view, and sends commit-button clicks to the activity's onViewClicked. The constructor does
 * every lookup and attaches the listener. unbind undoes it by nulling those fields and detaching
 * the listener, and works only once.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
    protected T target;
    private View btnCommitView;

    public FeedBackActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etInput = Utils.findRequiredViewAsType(view, R.id.et_input, "field 'etInput'", EditText.class);
        // The button is looked up as a plain View so one reference can be cast into
        // target.btnCommit and also kept in btnCommitView for removing the listener later.
        View view2 = Utils.findRequiredView(view, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = Utils.castView(view2, R.id.btn_commit, "field 'btnCommit'", Button.class);
        this.btnCommitView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    public void unbind() {
        T t = this.target;
        if (t != null) {
            t.tvTitle = null;
            t.etInput = null;
            t.btnCommit = null;
            this.btnCommitView.setOnClickListener(null);
            this.btnCommitView = null;
            this.target = null;
            return;
        }
        // A second call finds target already null and throws rather than clearing again.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
