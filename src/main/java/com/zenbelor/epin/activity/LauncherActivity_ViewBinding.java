/*
 * Points LauncherActivity's channelLogo field at the channel_logo view under the given root.
 * unbind clears that field and the target reference, and a second unbind returns early because
 * target is already null.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class LauncherActivity_ViewBinding<T extends LauncherActivity> implements Unbinder {
    protected T target;

    public LauncherActivity_ViewBinding(T target, View view) {
        this.target = target;
        target.channelLogo = Utils.findRequiredViewAsType(view, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.channelLogo = null;
        target = null;
    }
}
