/*
 * Connects MapSearchLocationAgent's annotated fields to views found under a source view and routes
 * clicks on five of those views to onViewClicked; ButterKnife.bind in the agent's constructor
 * creates it. Each lookup fails with the quoted field description if the id is missing or the view
 * has the wrong type. The five clickable views are kept in private fields so that unbind can
 * detach their listeners after it clears every bound field on the agent.
 */
package com.zenbelor.epin.agent;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenbelor.epin.R;

public class MapSearchLocationAgent_ViewBinding<T extends MapSearchLocationAgent> implements Unbinder {
  /**
   * The agent whose fields are filled; it is null after unbind.
   */
  protected T target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View btnBackView;
  private View tvInputHintView;
  private View btnSearchView;
  private View btnClearView;
  private View searchBgView;

  public MapSearchLocationAgent_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is looked up once, cast into the agent field,
    // stored, and given its listener.
    View view;
    target.llTopButton = Utils.findRequiredViewAsType(source, R.id.ll_top_button, "field \'llTopButton\'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field \'listView\'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field \'tvEmpty\'", TextView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field \'ivEmpty\'", ImageView.class);
    target.emptyContent = Utils.findRequiredView(source, R.id.empty_content, "field \'emptyContent\'");
    view = Utils.findRequiredView(source, R.id.btn_back, "field \'btnBack\' and method \'onViewClicked\'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field \'btnBack\'", ImageView.class);
    btnBackView = view;
    // Forwards to onViewClicked, which tells the buttons apart by view id;
    // DebouncingOnClickListener drops further clicks until the current one has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field \'etSearch\'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_input_hint, "field \'tvInputHint\' and method \'onViewClicked\'");
    target.tvInputHint = Utils.castView(view, R.id.tv_input_hint, "field \'tvInputHint\'", TextView.class);
    tvInputHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "field \'btnSearch\' and method \'onViewClicked\'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field \'btnSearch\'", ImageView.class);
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear, "field \'btnClear\' and method \'onViewClicked\'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field \'btnClear\'", ImageView.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.searchBorder = Utils.findRequiredView(source, R.id.search_border, "field \'searchBorder\'");
    view = Utils.findRequiredView(source, R.id.search_bg, "field \'searchBg\' and method \'onViewClicked\'");
    // Stored as a plain View, so no cast is needed.
    target.searchBg = view;
    searchBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.searchBar = Utils.findRequiredView(source, R.id.search_bar, "field \'searchBar\'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llTopButton = null;
    target.listView = null;
    target.tvEmpty = null;
    target.ivEmpty = null;
    target.emptyContent = null;
    target.btnBack = null;
    target.etSearch = null;
    target.tvInputHint = null;
    target.btnSearch = null;
    target.btnClear = null;
    target.searchBorder = null;
    target.searchBg = null;
    target.searchBar = null;

    // Detaching the listeners stops the views from calling into the agent after unbinding.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    tvInputHintView.setOnClickListener(null);
    tvInputHintView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    searchBgView.setOnClickListener(null);
    searchBgView = null;

    // Clearing target last is what makes a later unbind call throw.
    this.target = null;
  }
}
