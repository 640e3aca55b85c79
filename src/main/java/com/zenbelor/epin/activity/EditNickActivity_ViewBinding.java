/*
 * Binds EditNickActivity's text field and hooks the btn_right view to onViewClicked through a
 * debouncing click listener. The button is not stored on the activity; submitView keeps it only so
 * unbind can detach the listener before clearing the target. A second unbind throws
 * IllegalStateException.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class EditNickActivity_ViewBinding<T extends EditNickActivity> implements Unbinder {
  protected T target;

  private View submitView;

  public EditNickActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_right, "method 'onViewClicked'");
    submitView = view;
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

    target.etText = null;

    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
