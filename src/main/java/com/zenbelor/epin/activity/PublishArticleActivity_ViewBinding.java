/*
 * Connects PublishArticleActivity to its layout. The constructor finds each required view and
 * casts it into the activity's field. For the four buttons it also installs a debouncing click
 * listener that forwards to onViewClicked. unbind reverses all of this by nulling the fields and
 * detaching the listeners, and it may be called only once.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sendtion.xrichtext.RichTextEditor;
import com.zenbelor.epin.R;

/**
 * Binds PublishArticleActivity's fields; the four buttons all send clicks to onViewClicked(View).
 */
public class PublishArticleActivity_ViewBinding<T extends PublishArticleActivity> implements Unbinder {
  protected T target;

  /**
   * The button views are kept only so that unbind can detach their listeners.
   */
  private View btnClearInputView;

  private View btnPicView;

  private View btnPreviewView;

  private View btnSaveView;

  public PublishArticleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id, and castView throws when the
    // view is not the expected type, so a mismatched layout fails here at binding time.
    view = Utils.findRequiredView(source, R.id.btn_clear_input, "field 'btnClearInput' and method 'onViewClicked'");
    target.btnClearInput = Utils.castView(view, R.id.btn_clear_input, "field 'btnClearInput'", ImageView.class);
    btnClearInputView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable, posted to the main
    // thread, has run, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // etTitle has no click handler, so its view is not kept for unbind.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_pic, "field 'btnPic' and method 'onViewClicked'");
    target.btnPic = Utils.castView(view, R.id.btn_pic, "field 'btnPic'", ImageView.class);
    btnPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", RichTextEditor.class);
    view = Utils.findRequiredView(source, R.id.btn_preview, "field 'btnPreview' and method 'onViewClicked'");
    target.btnPreview = Utils.castView(view, R.id.btn_preview, "field 'btnPreview'", TextView.class);
    btnPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", TextView.class);
    btnSaveView = view;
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
    // target doubles as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnClearInput = null;
    target.etTitle = null;
    target.btnPic = null;
    target.etContent = null;
    target.btnPreview = null;
    target.btnSave = null;

    // The listeners capture target, so detaching them stops these views from keeping the activity
    // reachable.
    btnClearInputView.setOnClickListener(null);
    btnClearInputView = null;
    btnPicView.setOnClickListener(null);
    btnPicView = null;
    btnPreviewView.setOnClickListener(null);
    btnPreviewView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;

    this.target = null;
  }
}
