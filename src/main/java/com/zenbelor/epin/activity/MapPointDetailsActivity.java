/*
 * Shows one map point's title, rich-text description, number label and place details, and offers
 * share, edit, delete, navigation and add-point actions. The screen opens either from the two
 * static starters, which pass the map ID and point bean as extras, or from a URI whose last path
 * segment is a shared point ID. onCreate picks one of these paths and sets readOnly, which later
 * decides whether btnMore shares directly or opens the popup menu. Point data reaches pointBean
 * from the extras or from MapApi, and showPointDetails renders it and starts a single PoiSearch by
 * the point's amap_id, whose result arrives in onPoiItemSearched and fills the place section.
 */
package com.zenbelor.epin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sendtion.xrichtext.RichTextView;
import com.zenbelor.aitframework.core.ApiError;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.SimpleCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.ShareHelper;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;

import java.util.List;

import retrofit2.Call;
import okhttp3.ResponseBody;

public class MapPointDetailsActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    @BindView(R.id.tv_article_title)
    TextView tvArticleTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_place)
    TextView tvPlace;
    @BindView(R.id.ll_place_info)
    LinearLayout llPlaceInfo;
    @BindView(R.id.btn_more)
    ImageView btnMore;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_content)
    RichTextView tvContent;
    @BindView(R.id.ll_article)
    LinearLayout llArticle;
    @BindView(R.id.btn_navi)
    FrameLayout btnNavi;
    @BindView(R.id.tv_add_point)
    TextView tvAddPoint;
    @BindView(R.id.btn_add_point)
    FrameLayout btnAddPoint;
    @BindView(R.id.ll_bottom_buttons)
    LinearLayout llBottomButtons;
    @BindView(R.id.ll_line)
    View llLine;
    /**
     * Built with a null query in onCreate; only the by-ID search in showPointDetails is issued
     * through it.
     */
    private PoiSearch poiSearch;
    /**
     * Set only on the extras path in onCreate; on the URI path mapId stays null and pointId stays
     * 0.
     */
    private String mapId;
    private int pointId;
    private boolean readOnly; // 预览状态：通过链接打开，或不可编辑
    /**
     * Read from "isMultiPlay" (default false) and handed on to the edit screen through
     * UiUtils.goPublish.
     */
    private boolean multiPlay;
    /**
     * The point currently shown, replaced by each successful load and read by share, edit,
     * navigation and add-point. On the URI path it stays null until getSharedPoint returns.
     */
    private MapPointBean pointBean;
    /**
     * Cleared after the first POI search, so later calls to showPointDetails, such as the reload
     * after an edit, don't search again and append the same place rows to llPlaceInfo a second
     * time.
     */
    private boolean needPoiSearch = true;

    /**
     * Offsets are fractions of the animated view's own size, so 1 means one full width or height;
     * OvershootInterpolator runs slightly past the end point before settling, over 250 ms.
     */
    private TranslateAnimation createSlideAnimation(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(250);
        return animation;
    }

    /**
     * Opens preview mode: "cannotEditable" true makes onCreate show the passed bean as it is, with
     * no server reload, and indexStr becomes the number label. The enter transition is only
     * overridden when the context is an Activity, since overridePendingTransition exists only
     * there.
     */
    public static void startReadOnly(Context context, String mapId, MapPointBean pointBean, String indexStr) {
        context.startActivity(new Intent(context, MapPointDetailsActivity.class)
                .putExtra("cannotEditable", true)
                .putExtra("mapId", mapId)
                .putExtra("mapPointBean", pointBean)
                .putExtra("indexStr", indexStr));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.dialog_enter_anim, R.anim.alpha_100to50);
        }
    }

    /**
     * Opens editable mode: without "cannotEditable", readOnly ends up false, so onCreate refetches
     * the point from the server instead of showing the passed bean, and multiPlay later reaches
     * the edit screen.
     */
    public static void startWithMultiPlay(Context context, String mapId, MapPointBean pointBean, String indexStr, boolean multiPlay) {
        context.startActivity(new Intent(context, MapPointDetailsActivity.class)
                .putExtra("mapId", mapId)
                .putExtra("isMultiPlay", multiPlay)
                .putExtra("mapPointBean", pointBean)
                .putExtra("indexStr", indexStr));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.dialog_enter_anim, R.anim.alpha_100to50);
        }
    }

    /**
     * Shows share, edit and delete as a full-screen dialog whose button column is placed near the
     * tapped view.
     */
    private void showPopupMenu(View view) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_style);
        View contentView = View.inflate(activity, R.layout.layout_pop_dialog, null);
        final PersonalityMapActivity.ViewHolder holder = new PersonalityMapActivity.ViewHolder(contentView);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Offsets the menu from the anchor's on-screen top-left corner: for an anchor at x=900,
        // y=300 with dp2px giving 240 for 80 and 210 for 70, topMargin becomes 60 and leftMargin
        // 690.
        params.topMargin = location[1] - DensityUtils.dp2px(80);
        params.leftMargin = location[0] - DensityUtils.dp2px(70);
        holder.content.setLayoutParams(params);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each button slides in from one own width to the right; share also starts one
                // height below, edit level, delete one height above, so the three fan in.
                holder.btnShare.startAnimation(createSlideAnimation(1, 0, 1, 0));
                holder.btnEdit.startAnimation(createSlideAnimation(1, 0, 0, 0));
                holder.btnDelete.startAnimation(createSlideAnimation(1, 0, -1, 0));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The mirrored exit: all move one width left, share upward, edit level and delete
                // downward.
                holder.btnShare.startAnimation(createSlideAnimation(0, -1, 0, -1));
                holder.btnEdit.startAnimation(createSlideAnimation(0, -1, 0, 0));
                holder.btnDelete.startAnimation(createSlideAnimation(0, -1, 0, 1));
            }
        });
        // In preview mode only the share button remains in the menu.
        if (readOnly) {
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
        }
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The menu closes before the publish screen opens; onActivityResult reloads the
                // point when request code 1011 returns RESULT_OK.
                UiUtils.goPublish(activity, mapId, pointBean.id + "", multiPlay);
            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareMapPoint(activity, pointBean);
                dialog.dismiss();
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown and closed by the same "delete" tag, so the callback closes
                // exactly this one.
                LoadingDialog.builder().setTag("delete").show(activity);
                // Deletes by the pointId field, which onCreate took from the initial bean, rather
                // than by pointBean.id.
                ApiManager.createService(MapApi.class).deletePoint(mapId, pointId).enqueue(new SimpleCallback<ResponseBody>() {
                    @Override
                    public void onResult(Call<ResponseBody> call, ApiError error) {
                        // Closes the tagged spinner and passes the error to UiUtils.showError; the
                        // screen stays open.
                        LoadingDialog.dismiss("delete");
                        UiUtils.showError(activity, error);
                    }

                    @Override
                    public void onSuccess(ResponseBody body) {
                        // Sends both refresh broadcast actions through LazyRefresher, shows the
                        // success toast and closes this screen.
                        LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                        LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapDetailsRefreshBroadcast");
                        ToastUtils.showToast(activity, "删除成功");
                        finish();
                    }
                });
                // The menu closes right after the request is queued; the callback still runs
                // against this activity when the response arrives.
                dialog.dismiss();
            }
        });
        // The content view covers the whole screen, so a tap anywhere outside the buttons closes
        // the menu.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //内容视图占满全屏
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.getScreenWidth(activity), DensityUtils.getScreenHeight(activity));
        dialog.setContentView(contentView, layoutParams);
        dialog.show();
    }

    /**
     * The number label comes from the "indexStr" extra, not from the bean, while the bean's title
     * fills both the name and the article title.
     */
    private void showPointDetails(MapPointBean pointBean) {
        tvName.setText(pointBean.title);
        tvArticleTitle.setText(pointBean.title);
        tvContent.setContent(pointBean.description);
        tvNum.setText(getStringExtra("indexStr"));
        // Guarded so the POI lookup for place details runs once per activity instance.
        if (needPoiSearch) {
            poiSearch.searchPOIIdAsyn(pointBean.amap_id);
            needPoiSearch = false;
        }
    }

    /**
     * 添加一行地点信息
     */
    private void addPlaceInfoRow(String key, String value) {
        // The section and its divider start hidden; the first row reveals both, later rows only
        // append.
        if (llPlaceInfo.getVisibility() == View.GONE) {
            llLine.setVisibility(View.VISIBLE);
            llPlaceInfo.setVisibility(View.VISIBLE);
        }
        // Rows are inflated without a parent and appended in call order, so the first added
        // appears at the top.
        View view = View.inflate(activity, R.layout.lv_item_place_info, null);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvLeft.setText(key);
        tvRight.setText(value);
        llPlaceInfo.addView(view);
    }

    /**
     * Fetches a shared point by the ID taken from a link; errors go to UiUtils.showError and,
     * unlike loadPoint, never close the screen.
     */
    private void loadPointById(String pointId) {
        ApiManager.createService(MapApi.class).getSharedPoint(pointId).enqueue(new SimpleCallback<MapPointBean>() {
            @Override
            public void onResult(Call<MapPointBean> call, ApiError error) {
                UiUtils.showError(activity, error);
            }

            @Override
            public void onSuccess(MapPointBean pointBean) {
                // Stored before rendering so the click actions see the loaded point.
                MapPointDetailsActivity.this.pointBean = pointBean;
                showPointDetails(pointBean);
            }
        });
    }

    /**
     * Refetches this map's point by mapId and pointId; used for the first load in editable mode
     * and after an edit.
     */
    private void loadPoint() {
        ApiManager.createService(MapApi.class).getPoint(mapId, pointId + "").enqueue(new SimpleCallback<MapPointBean>() {
            @Override
            public void onResult(Call<MapPointBean> call, ApiError error) {
                UiUtils.showError(activity, error);
                // A non-null error closes the screen after the error is shown.
                if (error != null) {
                    finish();
                }
            }

            @Override
            public void onSuccess(MapPointBean pointBean) {
                MapPointDetailsActivity.this.pointBean = pointBean;
                showPointDetails(pointBean);
            }
        });
    }

    /**
     * Every close, including those after a failed load, a delete or a redirect to login, uses
     * dialog_exit_anim; the override has to follow super.finish() to replace the default exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit_anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the text content is reloaded here; the place rows stay, since needPoiSearch is
        // already false.
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            loadPoint();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_point_details);
        ButterKnife.bind(this);
        // The listener is attached before any showPointDetails call can start a search.
        poiSearch = new PoiSearch(activity, null);
        poiSearch.setOnPoiSearchListener(this);
        multiPlay = getIntent().getBooleanExtra("isMultiPlay", false);
        // Tapping an image inside the rich text opens a preview of that image path.
        tvContent.setOnRtImageClickListener(new RichTextView.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(View view, String imagePath) {
                PreviewPictureActivity.previewPicture(activity, imagePath);
            }
        });
        // A data URI means the screen was opened by a link, which always forces preview mode.
        Uri uri = getIntent().getData();
        if (uri != null) {
            readOnly = true;
            DebugLog.lookDebug("uri.toString():" + uri);
            DebugLog.lookObjectMethods(uri);
            // For a path such as /point/123 the segments are [point, 123], and "123" is loaded as
            // the shared point ID.
            List<String> data = uri.getPathSegments();
            if (UiUtils.isNotEmpty(data)) {
                // Logged-out users are sent to LauncherActivity and this screen closes; the return
                // also skips the share-icon step below.
                if (!UserSession.isLoggedIn()) {
                    startActivity(new Intent(activity, LauncherActivity.class));
                    finish();
                    return;
                }
                loadPointById(data.get(data.size() - 1));
            } else {
                // An empty path closes the screen with a toast.
                finish();
                ToastUtils.showToast(activity, "无法获取数据");
            }
        } else {
            mapId = getStringExtra("mapId");
            // Requires the "mapPointBean" extra, read back with getSerializableExtra; pointId is
            // copied from it.
            pointBean = (MapPointBean) getIntent().getSerializableExtra("mapPointBean");
            pointId = pointBean.id;
            readOnly = getIntent().getBooleanExtra("cannotEditable", false);
            // Preview shows the passed bean at once; editable mode loads fresh data from the
            // server first.
            if (readOnly) {
                showPointDetails(pointBean);
            } else {
                loadPoint();
            }
        }
        // Matches onViewClicked, where btnMore shares directly in preview mode instead of opening
        // the menu.
        if (readOnly) {
            btnMore.setImageResource(R.drawable.share_map);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        DebugLog.lookDebug("onPoiItemSearched:" + i);
        if (poiItem != null) {
            tvPlace.setText(poiItem.getSnippet());
            if (!TextUtils.isEmpty(poiItem.getTel())) {
                addPlaceInfoRow("电话：", poiItem.getTel());
            }
            if (!TextUtils.isEmpty(poiItem.getParkingType())) {
                addPlaceInfoRow("停车场：", poiItem.getParkingType());
            }
            // The extension object may be null, so it is checked before its opening hours are
            // read.
            if (poiItem.getPoiExtension() != null && !TextUtils.isEmpty(poiItem.getPoiExtension().getOpentime())) {
                addPlaceInfoRow("营业时间：", poiItem.getPoiExtension().getOpentime());
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
    }

    @OnClick({R.id.btn_more, R.id.btn_navi, R.id.btn_add_point})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_more:
                if (readOnly) {
                    ShareHelper.shareMapPoint(activity, pointBean);
                } else {
                    showPopupMenu(view);
                }
                break;
            case R.id.btn_navi:
                // On the link path pointBean stays null until getSharedPoint returns; the check
                // keeps an early tap from dereferencing it.
                if (pointBean != null) {
                    UiUtils.navigateAmapRoute(activity, pointBean.location.latitude, pointBean.location.longitude);
                }
                break;
            case R.id.btn_add_point:
                // Passes the map ID, the current point, and whether editing is allowed, which is
                // the inverse of readOnly.
                startActivity(new Intent(activity, PlaceGrassActivity.class)
                        .putExtra("mapId", mapId)
                        .putExtra("currentChoosePoint", pointBean)
                        .putExtra("editAble", !readOnly));
                break;
        }
    }
}
