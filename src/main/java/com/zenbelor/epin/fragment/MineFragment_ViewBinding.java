/*
 * Wires MineFragment's seven view fields and eight clickable views to the layout, and reverses
 * this in unbind. The constructor finds each view by id and fails with the quoted description if
 * one is missing. It assigns typed views to the fragment's fields and gives each clickable view a
 * debouncing listener that forwards to onViewClicked, which dispatches on the view id. Only the
 * clickable views are kept in fields here, because the fragment has no fields for them and unbind
 * must reach them to remove the listeners.
 */
package com.zenbelor.epin.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
    /**
     * The fragment being bound. It becomes null after unbind, which marks the binding as already
     * used.
     */
    protected T target;

    private View llNickView;

    private View llBirthView;

    private View llFeedbackView;

    private View llSexView;

    private View llContactView;

    private View llSettingView;

    private View btnChangeAvatarView;

    private View btnMenuView;

    public MineFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType also checks the view's class, so a layout that puts a different
        // widget type under this id fails here rather than at first use.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        // statusBar is declared as a plain View, so no type check or cast is needed.
        target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
        target.tvNickShow = Utils.findRequiredViewAsType(source, R.id.tv_nick_show, "field 'tvNickShow'", TextView.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
        // Each clickable view is stored before its listener is set, so unbind can clear it later.
        // All eight share one handler, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.ll_nick, "method 'onViewClicked'");
        llNickView = view;
        // The debouncing listener calls doClick, which passes the clicked view on to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_birth, "method 'onViewClicked'");
        llBirthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sex, "method 'onViewClicked'");
        llSexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
        llFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_contact, "method 'onViewClicked'");
        llContactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting, "method 'onViewClicked'");
        llSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change_avatar, "method 'onViewClicked'");
        btnChangeAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The menu button forwards to the same onViewClicked, which opens the drawer only inside
        // MainActivity.
        view = Utils.findRequiredView(source, R.id.btn_menu, "method 'onViewClicked'");
        btnMenuView = view;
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
        // Throws when unbind has already run, because target was nulled at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the fragment's references to the view tree.
        target.ivIcon = null;
        target.tvNick = null;
        target.tvBirth = null;
        target.tvSex = null;
        target.statusBar = null;
        target.tvNickShow = null;
        target.tvId = null;

        // Removing each listener stops these views from calling back into the fragment. The field
        // is then cleared so the view is no longer held here.
        llNickView.setOnClickListener(null);
        llNickView = null;
        llBirthView.setOnClickListener(null);
        llBirthView = null;
        llSexView.setOnClickListener(null);
        llSexView = null;
        llFeedbackView.setOnClickListener(null);
        llFeedbackView = null;
        llContactView.setOnClickListener(null);
        llContactView = null;
        llSettingView.setOnClickListener(null);
        llSettingView = null;
        btnChangeAvatarView.setOnClickListener(null);
        btnChangeAvatarView = null;
        btnMenuView.setOnClickListener(null);
        btnMenuView = null;

        // Cleared last, so the check at the top rejects any later call.
        this.target = null;
    }
}
