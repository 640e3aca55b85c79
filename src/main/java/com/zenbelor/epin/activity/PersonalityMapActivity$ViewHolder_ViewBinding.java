/*
 * Butter Knife view binding for PersonalityMapActivity.ViewHolder. The constructor looks up the
 * share, edit and delete image buttons and the content frame in a source view and stores them on
 * the holder. unbind() clears those fields again and detaches the holder, so each binding can be
 * released only once.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class PersonalityMapActivity$ViewHolder_ViewBinding<T extends PersonalityMapActivity.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: Butter Knife's Utils.findRequiredViewAsType throws if the id is
     * absent from source or the view is not of the given class. The quoted string names the field
     * in that error message.
     */
    public PersonalityMapActivity$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageView.class);
        target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btnEdit'", ImageView.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is set to null at the end of this method, so a second unbind() call reaches
        // this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnShare = null;
        target.btnEdit = null;
        target.btnDelete = null;
        target.content = null;

        this.target = null;
    }
}
