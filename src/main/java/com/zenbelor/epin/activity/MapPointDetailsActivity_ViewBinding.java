/*
 * Binds MapPointDetailsActivity's views: the constructor finds each view by ID under the given
 * root, stores it in the activity's fields, and routes clicks on the more, navigation and
 * add-point buttons to onViewClicked. unbind undoes all of this, and since target is cleared last,
 * a second call throws.
 */
package com.zenbelor.epin.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sendtion.xrichtext.RichTextView;
import com.zenbelor.epin.R;

public class MapPointDetailsActivity_ViewBinding<T extends MapPointDetailsActivity> implements Unbinder {
    protected T target;
    /**
     * Held only so unbind can detach the click listeners of these three buttons.
     */
    private View moreView;
    private View naviView;
    private View addPointView;

    public MapPointDetailsActivity_ViewBinding(final T target, View view) {
        this.target = target;
        // findRequiredViewAsType fails with the quoted description when the ID is absent or the
        // view has another type, so layout IDs and field types must stay in step.
        target.tvArticleTitle = Utils.findRequiredViewAsType(view, R.id.tv_article_title, "field 'tvArticleTitle'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPlace = Utils.findRequiredViewAsType(view, R.id.tv_place, "field 'tvPlace'", TextView.class);
        target.llPlaceInfo = Utils.findRequiredViewAsType(view, R.id.ll_place_info, "field 'llPlaceInfo'", LinearLayout.class);
        // Clickable views are looked up untyped first so the same view can be cast into its field
        // and also given the listener.
        View btnMoreView = Utils.findRequiredView(view, R.id.btn_more, "field 'btnMore' and method 'onViewClicked'");
        target.btnMore = Utils.castView(btnMoreView, R.id.btn_more, "field 'btnMore'", ImageView.class);
        moreView = btnMoreView;
        // DebouncingOnClickListener drops a tap that arrives right after another, so a double tap
        // does not run onViewClicked twice.
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        target.tvNum = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tvContent'", RichTextView.class);
        target.llArticle = Utils.findRequiredViewAsType(view, R.id.ll_article, "field 'llArticle'", LinearLayout.class);
        View btnNaviView = Utils.findRequiredView(view, R.id.btn_navi, "field 'btnNavi' and method 'onViewClicked'");
        target.btnNavi = Utils.castView(btnNaviView, R.id.btn_navi, "field 'btnNavi'", FrameLayout.class);
        naviView = btnNaviView;
        naviView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        target.tvAddPoint = Utils.findRequiredViewAsType(view, R.id.tv_add_point, "field 'tvAddPoint'", TextView.class);
        View btnAddPointView = Utils.findRequiredView(view, R.id.btn_add_point, "field 'btnAddPoint' and method 'onViewClicked'");
        target.btnAddPoint = Utils.castView(btnAddPointView, R.id.btn_add_point, "field 'btnAddPoint'", FrameLayout.class);
        addPointView = btnAddPointView;
        addPointView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        target.llBottomButtons = Utils.findRequiredViewAsType(view, R.id.ll_bottom_buttons, "field 'llBottomButtons'", LinearLayout.class);
        // llLine is declared as a plain View, so no type cast is needed.
        target.llLine = Utils.findRequiredView(view, R.id.ll_line, "field 'llLine'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.tvArticleTitle = null;
        target.tvName = null;
        target.tvPlace = null;
        target.llPlaceInfo = null;
        target.btnMore = null;
        target.tvNum = null;
        target.tvContent = null;
        target.llArticle = null;
        target.btnNavi = null;
        target.tvAddPoint = null;
        target.btnAddPoint = null;
        target.llBottomButtons = null;
        target.llLine = null;

        // Removing the listeners stops these views from holding the activity through their click
        // callbacks.
        moreView.setOnClickListener(null);
        moreView = null;

        naviView.setOnClickListener(null);
        naviView = null;

        addPointView.setOnClickListener(null);
        addPointView = null;

        // Cleared last, so the guard above only trips once every field and listener has been
        // released.
        this.target = null;
    }
}
