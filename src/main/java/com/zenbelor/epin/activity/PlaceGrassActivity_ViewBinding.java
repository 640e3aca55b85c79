/*
 * Connects PlaceGrassActivity's annotated fields to views found by id under the given root view,
 * and routes clicks on the confirm and share buttons to its onViewClicked. The constructor assigns
 * the fields and listeners. unbind reverses this: it clears the fields, detaches both click
 * listeners and drops the target, and it may be called only once.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class PlaceGrassActivity_ViewBinding<T extends PlaceGrassActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the click listener from the confirm button.
   */
  private View btnSureView;

  private View btnGrassView;

  public PlaceGrassActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has another type.
    target.btnLink = Utils.findRequiredViewAsType(source, R.id.btn_link, "field 'btnLink'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", TextView.class);
    btnSureView = view;
    // Debounced, so rapid repeat taps on confirm are dropped instead of each sending a request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_grass, "method 'onViewClicked'");
    btnGrassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLink = null;
    target.radioGroup = null;
    target.listView = null;
    target.btnSure = null;
    target.tvHint = null;

    btnSureView.setOnClickListener(null);
    btnSureView = null;
    btnGrassView.setOnClickListener(null);
    btnGrassView = null;

    this.target = null;
  }
}
