/*
 * Binds PersonalityMapActivity's views: each required view is found by ID, cast to its field type
 * and stored on the activity, and twelve buttons get debounced listeners that all call
 * onViewClicked. Two of these, btn_msg and btn_operation_more, have no field on the activity and
 * are held only by this binding. unbind nulls the fields, removes all twelve listeners and clears
 * target, so it can run only once.
 */
package com.zenbelor.epin.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.zenbelor.epin.R;

public class PersonalityMapActivity_ViewBinding<T extends PersonalityMapActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which treats null as the sign that bindings are
     * already cleared.
     */
    protected T target;
    /**
     * One reference per clickable view, kept so unbind can remove its listener; for msgView and
     * operationMoreView these are the only references the binding has.
     */
    private View naviView;
    private View addPointView;
    private View showArticleView;
    private View upView;
    private View collectionView;
    private View drawLineView;
    private View allPointView;
    private View myLocationView;
    private View allButtonView;
    private View inviteView;
    private View msgView;
    private View operationMoreView;

    /**
     * Lookups run in the order written; the first missing or mistyped ID throws, leaving every
     * later field and listener unset.
     */
    public PersonalityMapActivity_ViewBinding(final T target, View view) {
        this.target = target;
        // The layout must declare the AMap MapView class at R.id.mapView for the type check to
        // pass.
        target.mapView = Utils.findRequiredViewAsType(view, R.id.mapView, "field 'mapView'", MapView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPlace = Utils.findRequiredViewAsType(view, R.id.tv_place, "field 'tvPlace'", TextView.class);
        target.llPlaceInfo = Utils.findRequiredViewAsType(view, R.id.ll_place_info, "field 'llPlaceInfo'", LinearLayout.class);
        // layoutPlace is a plain View, so only its presence is checked.
        target.layoutPlace = Utils.findRequiredView(view, R.id.layout_place, "field 'layoutPlace'");
        // Same two steps as every clickable field: untyped lookup, cast into the field, then the
        // debounced listener.
        View btnNaviView = Utils.findRequiredView(view, R.id.btn_navi, "field 'btnNavi' and method 'onViewClicked'");
        target.btnNavi = Utils.castView(btnNaviView, R.id.btn_navi, "field 'btnNavi'", FrameLayout.class);
        naviView = btnNaviView;
        naviView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        View btnAddPointView = Utils.findRequiredView(view, R.id.btn_add_point, "field 'btnAddPoint' and method 'onViewClicked'");
        target.btnAddPoint = Utils.castView(btnAddPointView, R.id.btn_add_point, "field 'btnAddPoint'", FrameLayout.class);
        addPointView = btnAddPointView;
        addPointView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        target.tvAddPoint = Utils.findRequiredViewAsType(view, R.id.tv_add_point, "field 'tvAddPoint'", TextView.class);
        // rightContent must be a FrameLayout in the layout.
        target.rightContent = Utils.findRequiredViewAsType(view, R.id.right_content, "field 'rightContent'", FrameLayout.class);
        View btnShowArticleView = Utils.findRequiredView(view, R.id.btn_show_article, "field 'btnShowArticle' and method 'onViewClicked'");
        target.btnShowArticle = Utils.castView(btnShowArticleView, R.id.btn_show_article, "field 'btnShowArticle'", ImageView.class);
        showArticleView = btnShowArticleView;
        showArticleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        target.llBottomButtons = Utils.findRequiredViewAsType(view, R.id.ll_bottom_buttons, "field 'llBottomButtons'", LinearLayout.class);
        View btnUpView = Utils.findRequiredView(view, R.id.btn_up, "field 'btnUp' and method 'onViewClicked'");
        target.btnUp = Utils.castView(btnUpView, R.id.btn_up, "field 'btnUp'", ImageView.class);
        upView = btnUpView;
        upView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        View btnCollectionView = Utils.findRequiredView(view, R.id.btn_collection, "field 'btnCollection' and method 'onViewClicked'");
        target.btnCollection = Utils.castView(btnCollectionView, R.id.btn_collection, "field 'btnCollection'", ImageView.class);
        collectionView = btnCollectionView;
        collectionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        View btnDrawLineView = Utils.findRequiredView(view, R.id.btn_draw_line, "field 'btnDrawLine' and method 'onViewClicked'");
        target.btnDrawLine = Utils.castView(btnDrawLineView, R.id.btn_draw_line, "field 'btnDrawLine'", ImageView.class);
        drawLineView = btnDrawLineView;
        drawLineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        // The drawer must be the support-library DrawerLayout or a subclass of it.
        target.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        View btnAllPointView = Utils.findRequiredView(view, R.id.btn_all_point, "field 'btnAllPoint' and method 'onViewClicked'");
        target.btnAllPoint = Utils.castView(btnAllPointView, R.id.btn_all_point, "field 'btnAllPoint'", ImageView.class);
        allPointView = btnAllPointView;
        allPointView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        View btnMyLocationView = Utils.findRequiredView(view, R.id.btn_my_location, "field 'btnMyLocation' and method 'onViewClicked'");
        target.btnMyLocation = Utils.castView(btnMyLocationView, R.id.btn_my_location, "field 'btnMyLocation'", ImageView.class);
        myLocationView = btnMyLocationView;
        myLocationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        // btnDanmu gets a field but no listener here.
        target.btnDanmu = Utils.findRequiredViewAsType(view, R.id.btn_danmu, "field 'btnDanmu'", ImageView.class);
        View btnAllButtonView = Utils.findRequiredView(view, R.id.btn_all_button, "field 'btnAllButton' and method 'onViewClicked'");
        target.btnAllButton = Utils.castView(btnAllButtonView, R.id.btn_all_button, "field 'btnAllButton'", ImageView.class);
        allButtonView = btnAllButtonView;
        allButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        // llPerson must be a LinearLayout.
        target.llPerson = Utils.findRequiredViewAsType(view, R.id.ll_person, "field 'llPerson'", LinearLayout.class);
        View btnInviteView = Utils.findRequiredView(view, R.id.btn_invite, "field 'btnInvite' and method 'onViewClicked'");
        target.btnInvite = Utils.castView(btnInviteView, R.id.btn_invite, "field 'btnInvite'", ImageView.class);
        inviteView = btnInviteView;
        inviteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        // llInvite is a plain View, so only its presence is checked.
        target.llInvite = Utils.findRequiredView(view, R.id.ll_invite, "field 'llInvite'");
        // root must be a FrameLayout.
        target.root = Utils.findRequiredViewAsType(view, R.id.root, "field 'root'", FrameLayout.class);
        // Bound only for its click; the description names just the method because the activity
        // keeps no field for this button.
        msgView = Utils.findRequiredView(view, R.id.btn_msg, "method 'onViewClicked'");
        msgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
        // Another click-only binding with no activity field.
        operationMoreView = Utils.findRequiredView(view, R.id.btn_operation_more, "method 'onViewClicked'");
        operationMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickEvent) {
                target.onViewClicked(clickEvent);
            }
        });
    }

    /**
     * Releases every view reference and click listener taken in the constructor.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Fields are nulled so the activity no longer reaches its views through them after unbind.
        target.mapView = null;
        target.tvName = null;
        target.tvPlace = null;
        target.llPlaceInfo = null;
        target.layoutPlace = null;
        target.btnNavi = null;
        target.btnAddPoint = null;
        target.tvAddPoint = null;
        target.rightContent = null;
        target.btnShowArticle = null;
        target.llBottomButtons = null;
        target.btnUp = null;
        target.btnCollection = null;
        target.btnDrawLine = null;
        target.drawerLayout = null;
        target.btnAllPoint = null;
        target.btnMyLocation = null;
        target.btnDanmu = null;
        target.btnAllButton = null;
        target.llPerson = null;
        target.btnInvite = null;
        target.llInvite = null;
        target.root = null;

        // Each listener is detached before its reference is dropped.
        naviView.setOnClickListener(null);
        naviView = null;

        addPointView.setOnClickListener(null);
        addPointView = null;

        showArticleView.setOnClickListener(null);
        showArticleView = null;

        upView.setOnClickListener(null);
        upView = null;

        collectionView.setOnClickListener(null);
        collectionView = null;

        drawLineView.setOnClickListener(null);
        drawLineView = null;

        allPointView.setOnClickListener(null);
        allPointView = null;

        myLocationView.setOnClickListener(null);
        myLocationView = null;

        allButtonView.setOnClickListener(null);
        allButtonView = null;

        inviteView.setOnClickListener(null);
        inviteView = null;

        // The two field-less buttons are released the same way as the others.
        msgView.setOnClickListener(null);
        msgView = null;

        operationMoreView.setOnClickListener(null);
        operationMoreView = null;

        // Cleared last, marking this binding as spent for the guard above.
        this.target = null;
    }
}
