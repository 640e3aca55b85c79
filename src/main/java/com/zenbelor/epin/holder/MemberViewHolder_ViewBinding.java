/*
 * Assigns each of the member holder's eight view fields by looking up its id under the source
 * view. Unbind nulls them all, so the holder no longer references that view tree.
 */
package com.zenbelor.epin.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class MemberViewHolder_ViewBinding<T extends MemberViewHolder> implements Unbinder {
    protected T target;

    public MemberViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The AsType lookups also check the view's class, so changing a widget type in the layout
        // without changing the field type throws here. headBg and flagOffline are plain Views and
        // only need to exist.
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.headBg = Utils.findRequiredView(source, R.id.head_bg, "field 'headBg'");
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", Button.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.flagOffline = Utils.findRequiredView(source, R.id.flag_offline, "field 'flagOffline'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnClose = null;
        target.imageView = null;
        target.headBg = null;
        target.tvNick = null;
        target.tvRole = null;
        target.btn = null;
        target.tvHint = null;
        target.flagOffline = null;

        this.target = null;
    }
}
