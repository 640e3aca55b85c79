/*
 * Connects AddTravelTrackActivity's fields to the views of its layout and routes clicks back to
 * it. The constructor looks up each required view by id, casts it and assigns the matching field.
 * ll_location and btn_right also get a debouncing click listener that forwards to onViewClicked,
 * and those two views are kept so unbind can detach the listeners. unbind nulls every bound field
 * and both listeners, and a second call throws IllegalStateException.
 */
package com.zenbelor.epin.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class AddTravelTrackActivity_ViewBinding<T extends AddTravelTrackActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on ll_location.
   */
  private View llLocationView;

  private View btnRightView;

  public AddTravelTrackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerPhoto = Utils.findRequiredViewAsType(source, R.id.recycler_photo, "field 'recyclerPhoto'", RecyclerView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onViewClicked'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationView = view;
    // The debouncing listener filters out rapid repeat taps before forwarding the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", FrameLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerPhoto = null;
    target.tvDelete = null;
    target.tvLocation = null;
    target.llLocation = null;
    target.llBottom = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.btnRight = null;
    target.etInput = null;

    llLocationView.setOnClickListener(null);
    llLocationView = null;

    btnRightView.setOnClickListener(null);
    btnRightView = null;

    this.target = null;
  }
}
