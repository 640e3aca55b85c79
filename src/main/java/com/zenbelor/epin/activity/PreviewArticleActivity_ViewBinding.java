/*
 * Assigns PreviewArticleActivity's four annotated view fields from the root view by id, failing if
 * any view is missing or of the wrong type. unbind clears them and throws if called a second time.
 * No click listeners are bound here, because the activity sets its own in onCreate.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sendtion.xrichtext.RichTextView;
import com.zenbelor.epin.R;

public class PreviewArticleActivity_ViewBinding<T extends PreviewArticleActivity> implements Unbinder {
  protected T target;

  public PreviewArticleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", RichTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSave = null;
    target.tvNum = null;
    target.tvTitle = null;
    target.tvContent = null;

    this.target = null;
  }
}
