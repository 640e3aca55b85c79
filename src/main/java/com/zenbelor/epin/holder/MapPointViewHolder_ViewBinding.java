/*
 * Looks up each of the holder's five bound views under the source view by id and assigns them to
 * the target's public fields, then clears them again on unbind. Every lookup is required, so a
 * missing id or a view of the wrong class throws while the binding is constructed.
 */
package com.zenbelor.epin.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class MapPointViewHolder_ViewBinding<T extends MapPointViewHolder> implements Unbinder {
    protected T target;

    public MapPointViewHolder_ViewBinding(T target,View source) {
        this.target = target;

        target.tvPointModel = Utils.findRequiredViewAsType(source, R.id.tv_point_model, "field 'tvPointModel'", TextView.class);
        target.llEdit = Utils.findRequiredView(source, R.id.ll_edit, "field 'llEdit'");
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.icEdit = Utils.findRequiredViewAsType(source, R.id.ic_edit, "field 'icEdit'", ImageView.class);
        target.placeHolder = Utils.findRequiredView(source, R.id.place_holder, "field 'placeHolder'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbind works once. A second call throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvPointModel = null;
        target.llEdit = null;
        target.ivIcon = null;
        target.icEdit = null;
        target.placeHolder = null;

        this.target = null;
    }
}
