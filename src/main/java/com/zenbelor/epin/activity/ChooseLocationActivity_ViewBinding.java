/*
 * Assigns ChooseLocationActivity's four view fields by looking up each id in the source view and
 * casting it to the field's type; no click listeners are attached. unbind clears the fields and
 * the target, and calling it a second time throws IllegalStateException.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class ChooseLocationActivity_ViewBinding<T extends ChooseLocationActivity> implements Unbinder {
  protected T target;

  public ChooseLocationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.tvTitle = null;
    target.listView = null;
    target.etSearch = null;

    this.target = null;
  }
}
