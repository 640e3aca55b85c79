/*
 * Assigns the head field of PreviewPictureActivity from the root view by id, and routes debounced
 * clicks on btn_right to its no-argument onViewClicked. unbind clears the field, detaches that
 * listener and drops the target, and it throws if called a second time.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class PreviewPictureActivity_ViewBinding<T extends PreviewPictureActivity> implements Unbinder {
  protected T target;

  private View btnRightView;

  public PreviewPictureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onViewClicked'");
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;

    btnRightView.setOnClickListener(null);
    btnRightView = null;

    this.target = null;
  }
}
