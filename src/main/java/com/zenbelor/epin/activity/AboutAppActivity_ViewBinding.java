/*
 * ButterKnife binding for AboutAppActivity: the constructor finds the version TextView and both
 * buttons in the source view and sends clicks from either button to the target's onViewClicked.
 * unbind undoes this by clearing the field and listeners and dropping the target.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class AboutAppActivity_ViewBinding<T extends AboutAppActivity> implements Unbinder {
  protected T target;

  private View btnRating;

  private View btnUpdate;

  public AboutAppActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_rating, "method 'onViewClicked'");
    btnRating = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one burst of clicks starts a single
    // update check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'onViewClicked'");
    btnUpdate = view;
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
    // A second unbind finds target already nulled at the end of the first and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersionName = null;


    btnRating.setOnClickListener(null);
    btnRating = null;
    btnUpdate.setOnClickListener(null);
    btnUpdate = null;

    this.target = null;
  }
}
