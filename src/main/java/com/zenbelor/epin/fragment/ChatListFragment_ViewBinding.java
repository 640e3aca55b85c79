/*
 * Connects ChatListFragment's annotated fields and its click handler to views in the layout, and
 * undoes that in unbind. The constructor looks up each required view by id, casting where the
 * field type needs it. It routes clicks on btn_filter and btn_input to onViewClicked through
 * debouncing listeners. unbind clears the same fields and listeners and can succeed only once.
 */
package com.zenbelor.epin.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenbelor.epin.R;

public class ChatListFragment_ViewBinding<T extends ChatListFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach its listener, since the fragment has no field for btn_input.
     */
    private View btnInputView;

    private View btnFilterView;

    public ChatListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description if source has no view with this id.
        target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
        view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btnFilter' and method 'onViewClicked'");
        target.btnFilter = Utils.castView(view, R.id.btn_filter, "field 'btnFilter'", ImageView.class);
        // The filter button is kept here as well as in the fragment, so unbind can still remove
        // its listener after clearing target.btnFilter.
        btnFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
        target.groupEvent = Utils.findRequiredViewAsType(source, R.id.groupEvent, "field 'groupEvent'", ListView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_input, "method 'onViewClicked'");
        btnInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first one ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.statusBar = null;
        target.btnFilter = null;
        target.listView = null;
        target.groupEvent = null;
        target.refreshLayout = null;

        btnFilterView.setOnClickListener(null);
        btnFilterView = null;
        btnInputView.setOnClickListener(null);
        btnInputView = null;

        this.target = null;
    }
}
