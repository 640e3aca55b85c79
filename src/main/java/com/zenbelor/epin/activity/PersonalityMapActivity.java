/*
 * Activity that shows one personal map on an AMap view, or creates a new one when started in
 * create mode. When viewing, it gets the map id from an intent extra or from the last path segment
 * of a link, fetches the details through MapApi, and bindMapDetails redraws markers and the route,
 * sets button visibility and sets up collaboration chat once per load cycle. Taps on map POIs,
 * long-press reverse geocoding and location-picker results all go through showPoiPlace, which
 * shows a temporary marker and a place card. A saved marker tap goes through showMarkerInfo
 * instead. POI id lookups then fill that card and selectedPoint's extra data. The shared state is
 * mapDetails, points, selectedPoint, selectedMarker and canEdit. bindMapDetails depends on
 * markerAgent and mapSearchLocationAgent, which setupPanels creates, and setupPanels in turn needs
 * the aMap that initMap sets.
 */
package com.zenbelor.epin.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.zenbelor.aitframework.core.ApiError;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.SimpleCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.aitframework.utils.DialogFactory;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.agent.CreateMapAgent;
import com.zenbelor.epin.agent.MapPointOverlay;
import com.zenbelor.epin.agent.MapSearchLocationAgent;
import com.zenbelor.epin.agent.MultiPlayerAgent;
import com.zenbelor.epin.api.CollaboratorApi;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.CommitShowRouteBean;
import com.zenbelor.epin.bean.InvitationInfoBean;
import com.zenbelor.epin.bean.LocationInfoBean;
import com.zenbelor.epin.bean.MapIdCommit;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.PersonalityMapDetails;
import com.zenbelor.epin.bean.PmIdCommit;
import com.zenbelor.epin.bean.ShareContentBean;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.ShareHelper;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.fragment.ChatListFragment;
import com.zenbelor.epin.fragment.MapListWebFragment;
import com.zenbelor.epin.fragment.MapWebFragment;
import com.zenbelor.epin.holder.MapPointViewHolder;
import com.zenbelor.epin.utils.ImUtils;
import com.zenbelor.epin.utils.LocationUtils;
import com.zenbelor.epin.utils.MapUtils;
import com.zenbelor.epin.utils.StatusBarUtils;
import com.zenbelor.epin.utils.share.ShareContent;
import com.zenbelor.epin.utils.share.ShareDialog;
import com.zenbelor.epin.utils.share.ShareTarget;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class PersonalityMapActivity extends BaseActivity
        implements AMap.OnMapLongClickListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    /**
     * Extra keys: start() puts INTENT_CREATE_MODE, and startWithMapId() puts INTENT_MAP_ID.
     * onCreate reads them back.
     */
    private static final String INTENT_MAP_ID = "mapId";
    private static final String INTENT_CREATE_MODE = "createMode";

    /**
     * Read once in onCreate. When true, a CreateMapAgent is created and no details are loaded and
     * no panels are set up, so markerAgent and mapDetailsFragment stay null.
     */
    private boolean createMode;
    /**
     * Set by refreshDetailsIfVisible while the right panel is closed. Opening the panel through
     * btn_show_article refreshes the fragment and clears the flag.
     */
    private boolean needsDetailsRefresh = false;
    private Marker myLocationMarker;
    /**
     * Overwritten with mapDetails.show_route on every bindMapDetails, so a local toggle lasts only
     * until the next load.
     */
    private boolean showRoute = false;// 非所有者在本地控制的路线显示状态
    /**
     * Set true when btn_show_article slides the panel in and false in closeRightPanel. It decides
     * whether back leaves the activity and whether a refresh runs now or is deferred.
     */
    private boolean rightPanelOpen = false;
    /**
     * Set before an add or remove favorite request and cleared in that request's onResult. Until
     * then, taps on btn_collection are ignored.
     */
    private boolean favoriteBusy = false;
    /**
     * reloadMapDetails sets it back to true, and bindMapDetails clears it at its end.
     */
    public boolean loadPending = true; // 为true时，加载详情后会重新初始化协作相关的界面
    /**
     * Created in setupPanels and hosted in right_content. refreshDetailsFragment and onBackPressed
     * dereference it.
     */
    public MapWebFragment mapDetailsFragment;
    /**
     * Null until the first successful load. isOwner, canCollect and isCollaborative check for
     * null, but most other readers dereference it directly.
     */
    private PersonalityMapDetails mapDetails;
    /**
     * A point's position in this list gives its marker label, which is position + 1.
     */
    public List<MapPointBean> points = new ArrayList<>();
    /**
     * Created in bindMapDetails only when loadPending is set and the map is collaborative.
     */
    public MultiPlayerAgent multiPlayerAgent;
    /**
     * Recomputed in each bindMapDetails as owner || collaborative. It gates showPoiPlace, the
     * search bar and the editable point details.
     */
    public boolean canEdit = false;
    /**
     * Created in onCreate for create mode or by editMap. onActivityResult passes the first picked
     * image to it as the cover.
     */
    public CreateMapAgent createMapAgent;
    /**
     * Created in setupPanels with aMap. Its selectedMarker field holds the single temporary POI
     * marker that showPoiPlace reuses and hidePlaceInfo hides.
     */
    public MapPointOverlay markerAgent;
    /**
     * Built lazily by shareMap and reused afterwards. inviteCollaborators builds its own dialog
     * each time instead.
     */
    private ShareDialog shareDialog;
    /**
     * Created in setupPanels for the map-details refresh broadcast. onRestart runs any deferred
     * refresh, and onDestroy unregisters it.
     */
    private LazyRefresher refreshReceiver;
    /**
     * This activity forwards its onCreate, onResume, onStop and onDestroy callbacks to the view.
     * onStop is forwarded as mapView.onPause().
     */
    @BindView(R.id.mapView)
    MapView mapView;
    /**
     * onCreate locks it closed. It is unlocked only when a collaborative map is bound, and btn_msg
     * then opens the chat list in its start drawer.
     */
    @BindView(R.id.drawerLayout)
    public DrawerLayout drawerLayout;
    // 收起/展开地图上的按钮组
    @BindView(R.id.btn_all_button)
    ImageView btnAllButton;
    /**
     * Slid horizontally by translationX: screen width means fully off-screen to the right, and 0
     * means fully shown.
     */
    @BindView(R.id.right_content)
    FrameLayout rightContent;
    /**
     * Visible while the right panel is closed. Opening the panel hides it, and closing the panel
     * or tapping the map shows it again.
     */
    @BindView(R.id.btn_show_article)
    ImageView btnShowArticle;
    // 地图上的按钮组：路线（显示所有点之间的连线）
    @BindView(R.id.btn_draw_line)
    ImageView btnDrawLine;
    // 地图上的按钮组：所有点（显示在屏幕内）
    @BindView(R.id.btn_all_point)
    ImageView btnAllPoint;
    // 地图上的按钮组：弹幕设置
    @BindView(R.id.btn_danmu)
    ImageView btnDanmu;
    // 地图上的按钮组：收藏
    @BindView(R.id.btn_collection)
    ImageView btnCollection;
    // 地图上的按钮组：我的位置
    @BindView(R.id.btn_my_location)
    ImageView btnMyLocation;
    // 当前被选中的marker，选中其他marker时会恢复原样
    private Marker selectedMarker;
    // 地图上的按钮组：邀请（协作时）
    @BindView(R.id.btn_invite)
    public ImageView btnInvite;
    /**
     * Its visibility is decided in bindMapDetails, where the IM-login check runs last and
     * overrides the collaboration and owner checks.
     */
    @BindView(R.id.ll_invite)
    public View llInvite;
    /**
     * Bottom place card. showPoiPlace and showMarkerInfo show it, and hidePlaceInfo hides it.
     */
    @BindView(R.id.layout_place)
    View layoutPlace;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_place)
    TextView tvPlace;

    /**
     * onPoiItemSearched adds the phone, parking and opening-hours rows here. Both entry points
     * clear it before starting a lookup, so rows from a previous place do not stay.
     */
    @BindView(R.id.ll_place_info)
    LinearLayout llPlaceInfo;
    /**
     * What this button does depends on tvAddPoint's text, which showPoiPlace and showMarkerInfo
     * set.
     */
    @BindView(R.id.btn_add_point)
    FrameLayout btnAddPoint;
    @BindView(R.id.btn_navi)
    FrameLayout btnNavi;
    @BindView(R.id.ll_bottom_buttons)
    LinearLayout llBottomButtons;
    @BindView(R.id.root)
    public FrameLayout root;
    /**
     * Built in initMap with this activity as listener. Long-press queries report back in
     * onRegeocodeSearched.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Used only for id lookups through searchPOIIdAsyn. Results arrive in onPoiItemSearched.
     */
    private PoiSearch poiSearch;
    /**
     * Created in setupPanels. bindMapDetails shows its search bar only when canEdit is true.
     */
    private MapSearchLocationAgent mapSearchLocationAgent;
    /**
     * Taken from mapView in initMap. It must exist before setupPanels hands it to MapPointOverlay.
     */
    private AMap aMap;

    /**
     * Requires setupPanels to have run, because mapDetailsFragment is assigned there.
     */
    private void refreshDetailsFragment() {
        mapDetailsFragment.refreshMapData();
    }

    /**
     * Dereferences mapDetails, so callers run it only after details are bound.
     */
    private void updateCollectionButton() {
        if (mapDetails.is_favorite) {
            btnCollection.setImageResource(R.drawable.ic_collection_checked);
        } else {
            btnCollection.setImageResource(R.drawable.ic_collection);
        }
    }

    /**
     * Shown for a saved marker, where it opens the point details. It is made invisible for an
     * unsaved POI candidate.
     */
    @BindView(R.id.btn_up)
    ImageView btnUp;

    /**
     * Comes from the intent, from a link path, or from mapDetails.id once details are bound.
     * inviteCollaborators parses it as an int.
     */
    private String mapId;

    private void showOperationMenu() {
        // Bottom-aligned, full-width dialog with the operation buttons. Every button dismisses it
        // first, and btn_cancel has no case, so it only closes the dialog.
        final Dialog dialog = new Dialog(activity, R.style.dialog_style);
        Window window = dialog.getWindow();
        // All the layout settings are skipped when the dialog has no window.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
        }
        View childView = View.inflate(activity, R.layout.layout_map_operation, null);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.btn_delete:// 删除
                        DialogFactory.create(activity).setContent("您确定要删除该地图吗？").setSureListener(new Runnable() {
                            @Override
                            public void run() {
                                deleteMap();
                            }
                        }).show();
                        break;
                    case R.id.btn_edit:// 编辑
                        editMap();
                        break;
                    case R.id.btn_share:// 分享
                        shareMap();
                        break;
                    // Clears the three guide flags before showing the guides, which replays them.
                    // The multi-play guide is shown only for collaborative maps.
                    case R.id.btn_publish:
                        UserSession.clearOperationFlag("guide_map_details");
                        UserSession.clearOperationFlag("guide_add_place");
                        UserSession.clearOperationFlag("guide_multi_play");
                        if (isCollaborative()) {
                            UiUtils.showGuide(activity, true, "guide_multi_play");
                        }
                        showAddPlaceGuide();
                        break;
                }
            }
        };
        // For non-owners the edit, publish and delete buttons are hidden before listeners are
        // attached, so they leave only share and cancel.
        if (!isOwner()) {
            childView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
            childView.findViewById(R.id.btn_publish).setVisibility(View.GONE);
            childView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
        childView.findViewById(R.id.btn_edit).setOnClickListener(onClickListener);
        childView.findViewById(R.id.btn_publish).setOnClickListener(onClickListener);
        childView.findViewById(R.id.btn_share).setOnClickListener(onClickListener);
        childView.findViewById(R.id.btn_delete).setOnClickListener(onClickListener);
        childView.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        dialog.setContentView(childView);
        dialog.show();
    }

    /**
     * 地图所有者切换路线的显示，并同步到服务器
     */
    private void toggleRoute() {
        // Sends the negated show_route to the server. The local flag and the drawn route change
        // only in onSuccess, so a failed request leaves the route as it was and shows the error.
        ApiManager.createService(MapApi.class).updateRoute(mapDetails.id, new CommitShowRouteBean(!mapDetails.show_route)).enqueue(new SimpleCallback<ResponseBody>() {
            @Override
            public void onResult(Call<ResponseBody> call, ApiError error) {
                UiUtils.showError(activity, error);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                mapDetails.show_route = !mapDetails.show_route;
                setRouteVisible(mapDetails.show_route);
            }
        });
    }

    private boolean isOwner() {
        // Returns false while details are not loaded.
        return mapDetails != null && mapDetails.isMine();
    }

    /**
     * 只能收藏别人的公开地图
     */
    private boolean canCollect() {
        // Example: someone else's public map gives true, and the user's own map or a private map
        // gives false. Before a load, mapDetails is null, so it gives false.
        return mapDetails != null && mapDetails.is_public && !mapDetails.isMine();
    }

    /**
     * 删除自己的地图
     */
    private void deleteMap() {
        // The loading dialog cannot be cancelled while the delete is in flight. On success, a
        // list-refresh broadcast tells map lists to reload before this activity finishes.
        LoadingDialog.builder().disableCancel().show(activity);
        ApiManager.createService(MapApi.class).deleteMap(mapDetails.id).enqueue(new SimpleCallback<ResponseBody>() {
            @Override
            public void onResult(Call<ResponseBody> call, ApiError error) {
                LoadingDialog.dismissDefault();
                if (error != null) {
                    ToastUtils.showToast(activity, error.getDetail());
                }
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                ToastUtils.showToast(activity, "删除成功");
                finish();
            }
        });
    }

    // 将镜头调整到能显示所有点的位置
    private void zoomToPoints() {
        // With no points nothing moves. A single point gives bounds with no extent, so the camera
        // centres on it at zoom 17. Two or more points are fitted into their bounds with 100 dp
        // padding on the screen.
        if (UiUtils.isEmpty(points)) {
            return;
        }
        if (points.size() == 1) {
            LatLng latLng = new LatLng(points.get(0).location.latitude, points.get(0).location.longitude);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17.0F, 0, 0)));
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MapPointBean point : points) {
            builder.include(new LatLng(point.location.latitude, point.location.longitude));
        }
        LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, DensityUtils.dp2px(100)));
    }

    /**
     * Puts back the numbered icon of the previously enlarged marker. A marker whose object is not
     * a MapPointBean is left as it is, and selectedMarker then stays set.
     */
    private void restoreSelectedMarker() {
        if (selectedMarker != null) {
            MapPointBean mapPointBean = (MapPointBean) selectedMarker.getObject();
            // 只恢复带有地点数据的marker
            if (mapPointBean != null) {
                // The label is recomputed from the point's current position. Example: the third
                // point in points gets "3". A point no longer in the list gets "0", because
                // indexOf returns -1.
                markerAgent.updateMarkerIcon(selectedMarker, MapPointViewHolder.createView(activity, String.valueOf(points.indexOf(mapPointBean) + 1)));
                selectedMarker = null;
            }
        }
    }


    /**
     * 根据点的顺序确定点的标签
     */
    private String getPointIndex(MapPointBean mapPointBean) {
        // Labels are 1-based. Example: the first point gives "1", and a point not in points gives
        // "0".
        return points != null ? String.valueOf(points.indexOf(mapPointBean) + 1) : "";
    }

    public static void start(Context context) {
        // Opens the activity in create mode, without a map id.
        context.startActivity(new Intent(context, PersonalityMapActivity.class).putExtra(INTENT_CREATE_MODE, true));
    }

    public static void startWithMapId(Context context, String mapId) {
        // Opens an existing map by id, in viewing mode.
        context.startActivity(new Intent(context, PersonalityMapActivity.class).putExtra(INTENT_MAP_ID, mapId));
    }

    /**
     * 显示点的信息
     */
    private void showMarkerInfo(Marker marker) {
        // The caller must pass a marker whose object is a MapPointBean. This switches the card to
        // saved-point mode: the "地点种草" text makes btn_add_point open PlaceGrassActivity instead of
        // the article editor.
        selectedPoint = (MapPointBean) marker.getObject();
        layoutPlace.setVisibility(View.VISIBLE);
        tvName.setText(selectedPoint.title);
        tvPlace.setText(selectedPoint.desc);
        llPlaceInfo.removeAllViews();
        tvAddPoint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_white_glass ,0, 0, 0);
        tvAddPoint.setText("地点种草");
        // Clears the rows above and then looks up the point's AMap id. onPoiItemSearched refills
        // the rows and selectedPoint's extra data.
        poiSearch.searchPOIIdAsyn(selectedPoint.amap_id);


        // Hides the temporary POI marker, so only the saved marker is highlighted.
        if (markerAgent.selectedMarker != null) {
            markerAgent.selectedMarker.setVisible(false);
        }
        btnUp.setVisibility(View.VISIBLE);
        String index = String.valueOf(points.indexOf(selectedPoint) + 1);
        // Tapping the already-selected marker again keeps its enlarged icon. A different marker
        // first has the old one restored and then gets an inflated view showing its index and
        // title.
        if (selectedMarker != marker) {
            // 恢复以前的marker
            restoreSelectedMarker();
            View view = View.inflate(activity, R.layout.layout_marker_click, null);
            TextView tvMarkerIndex = (TextView) view.findViewById(R.id.tv_marker_index);
            TextView tvMarkerTitle = (TextView) view.findViewById(R.id.tv_marker_title);
            tvMarkerIndex.setText(index);
            tvMarkerTitle.setText(selectedPoint.title);

            markerAgent.updateMarkerIcon(marker, view);
            selectedMarker = marker;
        }

    }

    /**
     * Either a saved point from points, or a new MapPointBean that showPoiPlace builds and that is
     * not in points. btn_up, btn_add_point and btn_navi read it.
     */
    private MapPointBean selectedPoint;

    /**
     * Appends a label/value row to llPlaceInfo. Callers must clear the container themselves when
     * they start a new place.
     */
    private void addPlaceInfoRow(String name, String value) {
        View view = View.inflate(activity, R.layout.lv_item_place_info, null);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvLeft.setText(name);
        tvRight.setText(value);
        llPlaceInfo.addView(view);
    }

    private void setRouteVisible(boolean visible) {
        // The route button's selected state mirrors whether the overlay route is drawn.
        btnDrawLine.setSelected(visible);
        if (visible) {
            markerAgent.drawRoute();
        } else {
            markerAgent.clearRoute();
        }
    }

    /**
     * Requests a fix. On success it optionally animates to zoom 17 and creates the my-location
     * marker once, then only moves it on later fixes. A failed fix is ignored.
     */
    private void locateMyPosition(final boolean moveCamera) {
        LocationUtils.requestLocation(activity, new LocationUtils.LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // 我的位置
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (moveCamera) {
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17.0F, 0, 0)));
                }
                if (myLocationMarker == null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_my_location));
                    myLocationMarker = MapUtils.addMarker(aMap, latLng, bitmapDescriptor);
                } else {
                    myLocationMarker.setPosition(latLng);
                }
            }

            @Override
            public void onLocationFailed(AMapLocation aMapLocation) {

            }
        });
    }

    /**
     * Reads the whole asset into a buffer sized by available(). Returns null after an IOException,
     * and the stream is closed either way.
     */
    private byte[] getAsset(String name) {
        InputStream stream = null;
        try {
            stream = activity.getAssets().open(name);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void initMap() {
        // Runs after ButterKnife.bind in onCreate, because mapView must already be bound.
        aMap = mapView.getMap();
        // 逆地理编码
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        //不显示缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);

        //处理高德的点
        aMap.setOnPOIClickListener(new AMap.OnPOIClickListener() {
            @Override
            public void onPOIClick(Poi poi) {
                DebugLog.lookDebug("onPOIClick");
                // POI taps go to showPoiPlace with the POI's id, so the place card can be filled
                // from a POI lookup.
                showPoiPlace(poi.getPoiId(), poi.getName(), poi.getCoordinate().latitude, poi.getCoordinate().longitude);
            }
        });

        // 先移到上次定位的位置
        AMapLocation mapLocation = LocationUtils.getLastLocation(activity);
        // Starts at the last known location before any details or a new fix arrive.
        LatLng latLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17.0F, 0, 0)));

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the place card and brings back the panel button.
                hidePlaceInfo();
                btnShowArticle.setVisibility(View.VISIBLE);
            }
        });
        // No query is given, because this instance is used only for searchPOIIdAsyn lookups by id.
        poiSearch = new PoiSearch(activity, null);
        poiSearch.setOnPoiSearchListener(this);
        applyMapStyle();

    }

    private void hidePlaceInfo() {
        // Always hides the card and restores the enlarged marker. The temporary POI marker is
        // hidden rather than destroyed, so showPoiPlace can reuse it.
        layoutPlace.setVisibility(View.GONE);
        restoreSelectedMarker();
        // Create mode has no markerAgent until the map is saved.
        if (markerAgent != null && markerAgent.selectedMarker != null) {
            markerAgent.selectedMarker.setVisible(false);
        }
    }

    private void showAddPlaceGuide() {
        // Shows the add-place overlay guide first, and runs the map-details guide when that
        // overlay's callback fires.
        UiUtils.showGuideOverlay(activity, true, "guide_add_place", new Runnable() {
            @Override
            public void run() {
                UiUtils.showGuide(activity, false, "guide_map_details");
            }
        });
    }

    private void applyMapStyle() {
        // Any exception from building or applying the style is printed, and the map then keeps its
        // current style.
        try {
            //加载自定义地图
            CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
            customMapStyleOptions.setEnable(true);
            customMapStyleOptions.setStyleId("4bcd835ca06047bad089cdc402231e1d");
            customMapStyleOptions.setStyleData(getAsset("style.data"));
            customMapStyleOptions.setStyleExtraData(getAsset("style_extra.data"));
            aMap.setCustomMapStyle(customMapStyleOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindMapDetails(PersonalityMapDetails mapDetails) {
        // Publishes the id through a static field of MapListWebFragment before anything else is
        // bound.
        MapListWebFragment.pendingMapId = mapDetails.id;
        this.mapDetails = mapDetails;
        mapId = this.mapDetails.id + "";
        // canEdit is computed here, and later code in this method uses it for the search bar.
        canEdit = this.mapDetails.isMine() || isCollaborative();
        // The collaboration setup adds a chat fragment and an agent, so it runs only once per load
        // cycle. reloadMapDetails re-arms it, and reloadMap does not.
        if (loadPending) {
            // 开启多人协作
            if (isCollaborative()) {
                findViewById(R.id.btn_msg).setVisibility(View.VISIBLE);
                final ChatListFragment chatListFragment = ChatListFragment.newInstance(mapDetails.im_group_id);
                multiPlayerAgent = new MultiPlayerAgent(this, mapId, mapDetails.im_group_id);
                multiPlayerAgent.setChatListFragment(chatListFragment);
                addLifecycleListener(multiPlayerAgent);
                getSupportFragmentManager().beginTransaction().add(R.id.contentPanel, chatListFragment).commit();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                llInvite.setVisibility(View.VISIBLE);
            } else {
                llInvite.setVisibility(View.GONE);
            }
        }
        if (canEdit) {
            mapSearchLocationAgent.searchBar.setVisibility(View.VISIBLE);
        } else {
            mapSearchLocationAgent.searchBar.setVisibility(View.INVISIBLE);
        }
        // The steps below run in order and the last one wins. Example: for an owner's
        // non-collaborative map llInvite becomes GONE, then VISIBLE because the user is the owner.
        // While an IM login is in progress, it ends GONE.
        if (mapDetails.isMine()) {
            llInvite.setVisibility(View.VISIBLE);
        }
        if (canCollect()) {
            btnCollection.setVisibility(View.VISIBLE);
        } else {
            btnCollection.setVisibility(View.GONE);
        }
        if (ImUtils.loginInProgress) {
            llInvite.setVisibility(View.GONE);
        }
        // markerAgent comes from setupPanels. Markers and the local list are emptied before the
        // new points are added, so markers do not pile up across reloads.
        markerAgent.clearAll();
        updateCollectionButton();
        points.clear();
        if (UiUtils.isNotEmpty(mapDetails.points)) {
            // After a non-empty load, points is the same list object as mapDetails.points.
            points = mapDetails.points;
            markerAgent.addAllMarkers();
            // When there are points, the camera is left to zoomToPoints below, and only the
            // my-location marker is updated. With no points, the camera flies to the user instead.
            locateMyPosition(false);
        } else {
            locateMyPosition(true);
        }
        showRoute = this.mapDetails.show_route;
        setRouteVisible(showRoute);

        // 关闭地点栏目
        hidePlaceInfo();
        btnShowArticle.setVisibility(View.VISIBLE);
        // 右侧栏打开时直接刷新详情，否则标记为待刷新
        refreshDetailsIfVisible();
        zoomToPoints();
        loadPending = false;
        // The guide is offered again after every bind, including background reloads.
        showAddPlaceGuide();
    }

    @BindView(R.id.tv_add_point)
    TextView tvAddPoint;
    // 跳转到文章编辑状态
    private static final int PUBLISH_ADD_ARTICLE = 1111;

    public void showPoiPlace(String poiId, String name, double lat, double lng) {
        // Does nothing for viewers who cannot edit. Reverse-geocoded places pass a null poiId,
        // which skips the POI lookup, so their card gets no extra rows.
        if (canEdit) {
            layoutPlace.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(poiId)) {
                poiSearch.searchPOIIdAsyn(poiId);
            }
            tvName.setText(name);
            tvPlace.setText("");
            llPlaceInfo.removeAllViews();
            tvAddPoint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_place ,0, 0, 0);

            // This exact text tells btn_add_point to open the article editor for a new place.
            tvAddPoint.setText("添加地点");

            // Only one temporary POI marker exists. It is created on first use and then shown and
            // moved for later places.
            if (markerAgent.selectedMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.draggable(false);
                markerOptions.setFlat(false);
                markerOptions.position(new LatLng(lat, lng));
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.poi_click)));
                markerAgent.selectedMarker = aMap.addMarker(markerOptions);
            } else {
                markerAgent.selectedMarker.setVisible(true);
                markerAgent.selectedMarker.setPosition(new LatLng(lat, lng));
            }
            // A fresh bean that is not in points. It carries the title, position and AMap id to
            // the editor or to navigation.
            selectedPoint = new MapPointBean();
            selectedPoint.title = name;
            selectedPoint.location = new MapPointBean.LocationBean(lat, lng);
            selectedPoint.amap_id = poiId;
            // There is no saved details page for a candidate place, so the details button is
            // hidden.
            btnUp.setVisibility(View.INVISIBLE);
            // 恢复以前的marker
            restoreSelectedMarker();

            aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        }
    }

    /**
     * 加载地图详情
     */
    public void loadMapDetails(boolean showLoading) {
        // showLoading also marks the first load. In that case a failure finishes the activity,
        // while a background reload only shows the error.
        if (showLoading) {
            LoadingDialog.builder().show(activity);
        }
        ApiManager.createService(MapApi.class).getMapDetails(mapId).enqueue(new SimpleCallback<PersonalityMapDetails>() {
            @Override
            public void onResult(Call<PersonalityMapDetails> call, ApiError error) {
                if (showLoading) {
                    LoadingDialog.dismissDefault();
                    if (error != null) {
                        finish();
                    }
                }

                UiUtils.showError(activity, error);
            }

            @Override
            public void onSuccess(PersonalityMapDetails personalityMapDetails) {
                bindMapDetails(personalityMapDetails);
            }
        });
    }

    /**
     * 收起右侧栏
     *
     * @param reloadMap 为true时收起后重新加载地图详情
     */
    public void closeRightPanel(boolean reloadMap) {
        // Slides the panel from 0 to screen width over 250 ms, at constant speed. rightPanelOpen
        // is cleared right away, not when the animation ends.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, DensityUtils.getScreenWidth(activity));
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rightContent.setTranslationX(value);
            }
        });
        valueAnimator.start();
        btnShowArticle.setVisibility(View.VISIBLE);
        rightPanelOpen = false;
        if (reloadMap) {
            // reloadMap leaves loadPending as it is, so the collaboration UI is not rebuilt.
            reloadMap();
        }
    }

    public void focusPoint(int pointId) {
        // Only the first marker whose point id matches is selected. It gets the card and a zoom-17
        // camera move, and no match leaves everything unchanged.
        for (Marker marker : markerAgent.markers) {
            Object object = marker.getObject();
            if (object != null && object instanceof MapPointBean) {
                MapPointBean mapPointBean = (MapPointBean) object;
                if (mapPointBean.id == pointId) {
                    showMarkerInfo(marker);
                    // selectedPoint was just set by showMarkerInfo to this marker's point.
                    LatLng latLng = new LatLng(selectedPoint.location.latitude, selectedPoint.location.longitude);
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17.0F, 0, 0)));
                    break;
                }
            }
        }
    }

    /**
     * Searches the map's current points and shares the matching point. If none matches, it shows
     * a toast.
     */
    public void sharePoint(int pointId) {
        for (MapPointBean item : points) {
            if (pointId == item.id) {
                ShareHelper.shareMapPoint(activity, item);
                return;
            }
        }
        ToastUtils.showToast(activity, "未找到数据");
    }

    public void setupPanels(String mapId) {
        // The panel becomes visible but starts shifted one screen width to the right, which is
        // off-screen, until btn_show_article slides it in.
        rightContent.setVisibility(View.VISIBLE);
        rightContent.setTranslationX(DensityUtils.getScreenWidth(activity));
        mapDetailsFragment = MapWebFragment.newInstanceForMap(mapId);
        getSupportFragmentManager().beginTransaction().add(R.id.right_content, mapDetailsFragment).commitAllowingStateLoss();

        // 核心代理
        mapSearchLocationAgent = new MapSearchLocationAgent(this);
        addLifecycleListener(mapSearchLocationAgent);
        markerAgent = new MapPointOverlay(this, aMap);
        addLifecycleListener(markerAgent);
        refreshReceiver = new LazyRefresher(activity, "com.zenbelor.epin.common.MapDetailsRefreshBroadcast");
        refreshReceiver.setListener(new LazyRefresher.RefreshListener() {
            @Override
            public void onRefresh() {
                // For non-collaborative maps a broadcast reloads the details. Collaborative maps
                // only close the place card.
                if (!isCollaborative()) {
                    reloadMap();
                } else {
                    hidePlaceInfo();
                }

            }
        });
    }

    public boolean isCollaborative() {
        // Returns false before details are loaded.
        if (mapDetails == null) {
            return false;
        }
        // 已建群的自己的地图，或者自己是协作者时，为协作模式
        boolean isCollaborative = (!TextUtils.isEmpty(mapDetails.im_group_id) && mapDetails.isMine())
                || mapDetails.is_collaborator;
        // Example: the user's own map with an im_group_id, or any map where is_collaborator is
        // set, is collaborative. While ImUtils.loginInProgress is true the result is false
        // regardless.
        return !ImUtils.loginInProgress && isCollaborative;
    }

    @BindView(R.id.ll_person)
    public LinearLayout llPerson;

    public void refreshDetailsIfVisible() {
        // Collaborative maps skip the fragment refresh but still clear the pending flag.
        if (rightPanelOpen) {
            if (!isCollaborative()) {
                refreshDetailsFragment();
            }
            needsDetailsRefresh = false;
        } else {
            needsDetailsRefresh = true;
        }
    }

    public void reloadMapDetails() {
        // Re-arms the collaboration setup in bindMapDetails and reloads without a loading dialog.
        loadPending = true;
        loadMapDetails(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the location picker. Its LocationInfoBean.mapId is passed to showPoiPlace as
        // the POI id.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            LocationInfoBean locationInfoBean = (LocationInfoBean) data.getSerializableExtra("location");
            // 显示选择的地点信息
            showPoiPlace(locationInfoBean.mapId, locationInfoBean.title, locationInfoBean.lat, locationInfoBean.lng);
        } else if (requestCode == PUBLISH_ADD_ARTICLE && resultCode == RESULT_OK) {
            // Non-collaborative: the returned point is appended, so its label is the new list
            // size, and it gets a marker. Collaborative: only the temporary marker is destroyed,
            // and no point is added here.
            if (!isCollaborative()) {
                if (data != null) {
                    MapPointBean mapPointBean = (MapPointBean) data.getSerializableExtra("point");
                    points.add(mapPointBean);
                    markerAgent.addMarker(mapPointBean, null);
                    refreshDetailsIfVisible();
                }
            } else {
                if (markerAgent.selectedMarker != null) {
                    markerAgent.selectedMarker.destroy();
                    markerAgent.selectedMarker = null;
                }
            }

        }
        // Checked after every result, whatever the request code. Only the first picked image is
        // used, and only while a CreateMapAgent exists.
        ArrayList<ImageItem> selectedImages = ImagePicker.getResultList(requestCode, resultCode, data);
        if (!UiUtils.isEmpty(selectedImages) && createMapAgent != null) {
            createMapAgent.setCoverUrl(selectedImages.get(0).getPath());
        }
    }

    @Override
    public void onBackPressed() {
        // While the right panel is open, back calls the fragment's requestNativeUpdate instead of
        // leaving the activity.
        if (rightPanelOpen) {
            mapDetailsFragment.requestNativeUpdate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarDarkMode(activity, true);
        setContentView(R.layout.layout_map_main_drawer);
        ButterKnife.bind(this);
        // The AMap view needs the saved state forwarded before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initMap();
        // 锁住侧边栏，只能用按钮打开
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 创建地图的时候直接进入编辑模式
        createMode = getIntent().getBooleanExtra(INTENT_CREATE_MODE, false);
        if (createMode) {
            // 进入编辑状态
            createMapAgent = new CreateMapAgent(this);
            addLifecycleListener(createMapAgent);
        } else {
            mapId = getStringExtra(INTENT_MAP_ID);
            // Example: a link whose path ends in "/map/123" gives the id "123". A user who is not
            // logged in is sent to LauncherActivity first, and a missing or empty path finishes
            // with a toast.
            if (TextUtils.isEmpty(mapId)) {// 从外部链接进来的话，这里是空的
                final Uri uri = getIntent().getData();
                if (uri != null) {
                    DebugLog.lookDebug("uri.toString():" + uri);
                    DebugLog.lookObjectMethods(uri);
                    List<String> pathSegments = uri.getPathSegments();
                    if (UiUtils.isNotEmpty(pathSegments)) {
                        if (!UserSession.isLoggedIn()) {
                            // 未登录时先进入启动页
                            startActivity(new Intent(activity, LauncherActivity.class));
                            finish();
                            return;
                        }

                        mapId = pathSegments.get(pathSegments.size() - 1);
                    } else {
                        finish();
                        ToastUtils.showToast(activity, "无法获取数据");
                        return;
                    }
                } else {
                    finish();
                    ToastUtils.showToast(activity, "无法获取数据");
                    return;
                }
            }
            // 进入浏览状态
            loadMapDetails(true);
            // 直接加载右侧栏
            setupPanels(mapId);
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed and the refresh receiver is unregistered.
        super.onDestroy();
        mapView.onDestroy();
        if (refreshReceiver != null) {
            refreshReceiver.unregister();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        DebugLog.lookDebug("onGeocodeSearched:" + i);

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Asks for the address within 200 metres of the pressed point, in AMap coordinates.
        // onRegeocodeSearched shows the result.
        DebugLog.lookObject(latLng);
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers that carry a MapPointBean react; the my-location and temporary POI markers
        // do not. Markers that the overlay reports through containsMarker show a toast instead.
        // Returning true marks the click as handled.
        if (marker.getObject() != null && marker.getObject() instanceof MapPointBean) {
            if (!markerAgent.containsMarker(marker)) {
                showMarkerInfo(marker);
            } else {
                ToastUtils.showToast(activity, "该点正在被编辑");
            }
        }
        return true;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        // Only code 1000 fills the card. Phone and parking are stored as null when absent, while
        // opening time defaults to "". The values are copied into selectedPoint.amap_extra_data,
        // which is created on first use.
        DebugLog.lookDebug("onPoiItemSearched:" + rCode);
        DebugLog.lookObjectMethods(poiItem);
        if (rCode == 1000) {
            String tel = null;
            String parkingType = null;
            String openTime = "";
            String title = poiItem.getTitle();
            tvPlace.setText(poiItem.getSnippet());
            if (!TextUtils.isEmpty(poiItem.getTel())) {
                tel = poiItem.getTel();
                addPlaceInfoRow("电话：", tel);
            }
            if (!TextUtils.isEmpty(poiItem.getParkingType())) {
                parkingType = poiItem.getParkingType();
                addPlaceInfoRow("停车场：", parkingType);
            }
            if (poiItem.getPoiExtension() != null && !TextUtils.isEmpty(poiItem.getPoiExtension().getOpentime())) {
                openTime = poiItem.getPoiExtension().getOpentime();
                addPlaceInfoRow("营业时间：", openTime);
            }
            if (selectedPoint != null) {
                selectedPoint.desc = poiItem.getSnippet();
                if (selectedPoint.amap_extra_data == null) {
                    selectedPoint.amap_extra_data = new MapPointBean.ExtraData();
                }
                selectedPoint.amap_extra_data.originName = title;
                selectedPoint.amap_extra_data.tel = tel;
                selectedPoint.amap_extra_data.parkingType = parkingType;
                selectedPoint.amap_extra_data.openTime = openTime;
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        DebugLog.lookDebug("onRegeocodeSearched:" + i);
        // A failed search (any code but 1000) carries no address.
        RegeocodeAddress regeocodeAddress = i == 1000 ? regeocodeResult.getRegeocodeAddress() : null;
        DebugLog.lookObjectMethods(regeocodeAddress);
        if (regeocodeAddress == null || TextUtils.isEmpty(regeocodeAddress.getFormatAddress())) {
            ToastUtils.showToast(activity, "未能找到该地点");
        } else {
            // The card is placed at the pressed point from the query, not at any coordinates in
            // the returned address.
            LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
            showPoiPlace(null, regeocodeAddress.getFormatAddress(), point.getLatitude(), point.getLongitude());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (refreshReceiver != null) {
            // Runs a refresh that LazyRefresher deferred while the activity was in the background.
            refreshReceiver.runPendingRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onPause();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    @OnClick({R.id.btn_operation_more, R.id.btn_all_button, R.id.btn_add_point,
            R.id.btn_my_location, R.id.btn_draw_line, R.id.btn_all_point, R.id.btn_show_article,
            R.id.btn_collection, R.id.btn_invite, R.id.btn_msg, R.id.btn_navi, R.id.btn_up})
    public void onViewClicked(View view) {
        // The ids listed in @OnClick are all dispatched here.
        switch (view.getId()) {
            case R.id.btn_operation_more:// 列表操作
                showOperationMenu();
                break;
            case R.id.btn_up:// 浏览地点信息
                // Viewers get a read-only details page. Editors get the editable page, with a flag
                // that tells it whether the map is collaborative.
                if (!canEdit) {
                    MapPointDetailsActivity.startReadOnly(activity, mapId, selectedPoint, getPointIndex(selectedPoint));
                } else {
                    MapPointDetailsActivity.startWithMultiPlay(activity, mapId, selectedPoint, getPointIndex(selectedPoint), isCollaborative());
                }
                break;
            case R.id.btn_add_point: {
                // The card's mode is read from this text. "添加地点" comes from showPoiPlace, for a
                // new place, and anything else comes from showMarkerInfo, for a saved point.
                if (tvAddPoint.getText().toString().equals("添加地点")) {
                    // On a collaborative map, a place with an AMap id is first registered as a
                    // pre-add point. The editor opens only after that succeeds, and places without
                    // an id open the editor directly.
                    if (isCollaborative() && !TextUtils.isEmpty(selectedPoint.amap_id)) {
                        LoadingDialog.builder().show(activity);
                        ApiManager.createService(CollaboratorApi.class).addPreAddPoint(mapId, selectedPoint.amap_id)
                                .enqueue(new SimpleCallback<ResponseBody>() {
                                    @Override
                                    public void onResult(Call<ResponseBody> call, ApiError error) {
                                        LoadingDialog.dismissDefault();
                                        UiUtils.showError(activity, error);
                                    }

                                    @Override
                                    public void onSuccess(ResponseBody responseBody) {
                                        PublishArticleActivity.startEdit(activity, mapId, selectedPoint, true, PUBLISH_ADD_ARTICLE);
                                    }
                                });
                    } else {
                        PublishArticleActivity.startEdit(activity, mapId, selectedPoint, false, PUBLISH_ADD_ARTICLE);
                    }
                } else {
                    Intent intent = new Intent(activity, PlaceGrassActivity.class).putExtra("mapId", mapId)
                            .putExtra("editAble", isOwner())
                            .putExtra("currentChoosePoint", selectedPoint);
                    startActivity(intent);
                }
                // 点击添加完毕关闭地点栏目
                hidePlaceInfo();
            }
            break;
            case R.id.btn_show_article:// 展开右侧栏
                {
                    // The reverse of closeRightPanel: 250 ms from screen width to 0. A refresh
                    // deferred while the panel was closed runs now.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(DensityUtils.getScreenWidth(activity), 0);
                    valueAnimator.setDuration(250);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            rightContent.setTranslationX(value);
                        }
                    });
                    valueAnimator.start();
                    btnShowArticle.setVisibility(View.GONE);
                    rightPanelOpen = true;
                    if (needsDetailsRefresh) {
                        refreshDetailsFragment();
                        needsDetailsRefresh = false;
                    }
                }
                break;
            case R.id.btn_all_button:// 收起/展开地图上的按钮组
                // Selected means collapsed. Expanding shows danmu only for collaborative maps and
                // collection only when canCollect, and collapsing hides all of them.
                if (btnAllButton.isSelected()) {

                    btnDrawLine.setVisibility(View.VISIBLE);
                    btnAllPoint.setVisibility(View.VISIBLE);

                    btnMyLocation.setVisibility(View.VISIBLE);
                    if (isCollaborative()) {
                        btnDanmu.setVisibility(View.VISIBLE);
                    }
                    if (canCollect()) {
                        btnCollection.setVisibility(View.VISIBLE);
                    }
                    btnAllButton.setSelected(false);
                } else {
                    btnDrawLine.setVisibility(View.GONE);
                    btnAllPoint.setVisibility(View.GONE);
                    btnMyLocation.setVisibility(View.GONE);
                    btnCollection.setVisibility(View.GONE);
                    btnDanmu.setVisibility(View.GONE);
                    btnAllButton.setSelected(true);
                }
                break;
            case R.id.btn_draw_line:
                // Only an owner who can edit changes the stored route setting. Everyone else flips
                // showRoute locally.
                if (canEdit && isOwner()) {
                    // 管理员的显示与隐藏
                    toggleRoute();
                } else {
                    // 一般协作者和观察者的显示与隐藏。该属性为本地属性，不提交到服务器
                    showRoute = !showRoute;
                    setRouteVisible(showRoute);
                }
                break;
            case R.id.btn_my_location:
                locateMyPosition(true);
                break;
            case R.id.btn_all_point:
                //缩放到可视范围
                zoomToPoints();
                break;
            case R.id.btn_invite:
                inviteCollaborators();
                break;
            case R.id.btn_msg:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.btn_collection:
                // Does nothing before details load or while a favorite request is in flight.
                // Removing a favorite shows a toast, and adding one only updates the icon.
                if (mapDetails != null && !favoriteBusy) {
                    if (mapDetails.is_favorite) {
                        favoriteBusy = true;
                        ApiManager.createService(MapApi.class).removeFavorite(new PmIdCommit(mapDetails.id))
                                .enqueue(new SimpleCallback<ResponseBody>() {
                                    @Override
                                    public void onResult(Call<ResponseBody> call, ApiError error) {
                                        UiUtils.showError(activity, error);
                                        favoriteBusy = false;
                                    }

                                    @Override
                                    public void onSuccess(ResponseBody responseBody) {
                                        ToastUtils.showToast(activity, "已取消收藏");
                                        mapDetails.is_favorite = false;

                                        updateCollectionButton();
                                    }
                                });
                    } else {
                        favoriteBusy = true;
                        ApiManager.createService(MapApi.class).addFavorite(new PmIdCommit(mapDetails.id)).enqueue(new SimpleCallback<ResponseBody>() {
                            @Override
                            public void onResult(Call<ResponseBody> call, ApiError error) {
                                UiUtils.showError(activity, error);
                                favoriteBusy = false;
                            }

                            @Override
                            public void onSuccess(ResponseBody responseBody) {
                                mapDetails.is_favorite = true;
                                updateCollectionButton();
                            }
                        });
                    }
                }
                break;
            case R.id.btn_navi:
                // Item 0 navigates with AMap and item 1 with Baidu, both to selectedPoint's title
                // and coordinates.
                if (selectedPoint != null) {
                    new AlertDialog.Builder(activity)
                            .setItems(new String[]{"高德地图", "百度地图"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            UiUtils.navigateAmap(activity, selectedPoint.title, selectedPoint.location.latitude, selectedPoint.location.longitude);
                                            break;
                                        case 1:
                                            UiUtils.navigateBaidu(activity, selectedPoint.title, selectedPoint.location.latitude, selectedPoint.location.longitude);
                                            break;
                                    }
                                }
                            })
                            .show();
                }
                break;
        }
    }

    public boolean isRouteShown() {
        // Matches the branch in btn_draw_line: the server value for an owner who can edit, and the
        // local flag for everyone else.
        return canEdit && isOwner() ? mapDetails.show_route : showRoute;
    }

    /**
     * Holds the share, edit and delete buttons and a content frame bound from a given view. Its
     * constructor binds them through Butter Knife.
     */
    static class ViewHolder {

        @BindView(R.id.btn_share)
        ImageView btnShare;
        @BindView(R.id.btn_edit)
        ImageView btnEdit;
        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.content)
        FrameLayout content;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void reloadMap() {
        // Same as reloadMapDetails but keeps loadPending, so chat and agent setup are not
        // repeated.
        loadMapDetails(false);
    }

    public void editMap() {
        // Each call creates and registers a new CreateMapAgent, and fills it from the current
        // details.
        createMapAgent = new CreateMapAgent(this);
        createMapAgent.showDetails(mapDetails);
        addLifecycleListener(createMapAgent);
    }

    public void shareMap() {
        // Built once. Each target choice fetches share content from the server and shares it with
        // the owner's nickname added, and the loading dialog is closed in onResult.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, new ShareDialog.ShareTargetListener() {
                @Override
                public void onTargetSelected(final ShareTarget target) {
                    LoadingDialog.builder().show(activity);
                    ApiManager.createService(MapApi.class).shareMap(new MapIdCommit(mapDetails.id))
                            .enqueue(new SimpleCallback<ShareContentBean>() {
                                @Override
                                public void onResult(Call<ShareContentBean> call, ApiError error) {
                                    LoadingDialog.dismissDefault();
                                    UiUtils.showError(activity, error);
                                }

                                @Override
                                public void onSuccess(ShareContentBean shareContentBean) {
                                    target.share(ShareContent.obtain()
                                            .setTitle(shareContentBean.title)
                                            .setDescription(shareContentBean.description)
                                            .setMapOwner(mapDetails.owner.profile.nickname)
                                            .setWebUrl(shareContentBean.url));
                                }
                            });
                }
            });
        }
        shareDialog.show();
    }

    // 开启协作模式，邀请
    public void inviteCollaborators() {
        // A new dialog each time. getMapId() must hold a decimal integer, as Integer.parseInt
        // requires.
        ShareDialog shareDialog = new ShareDialog(activity, new ShareDialog.ShareTargetListener() {
            @Override
            public void onTargetSelected(final ShareTarget target) {
                LoadingDialog.builder().show(activity);
                ApiManager.createService(CollaboratorApi.class).createInvitation(Integer.parseInt(getMapId()))
                        .enqueue(new SimpleCallback<InvitationInfoBean>() {
                            @Override
                            public void onResult(Call<InvitationInfoBean> call, ApiError error) {
                                LoadingDialog.dismissDefault();
                                UiUtils.showError(activity, error);
                            }

                            @Override
                            public void onSuccess(InvitationInfoBean invitationInfoBean) {
                                // When the server reports the group exists, a full reload with
                                // loadPending turns on the chat and collaboration UI.
                                if (invitationInfoBean.is_group_created) {
                                    reloadMapDetails();
                                }
                                target.share(ShareContent.obtain()
                                        .setTitle(mapDetails.title)
                                        .setDescription("来来来！一起和我制作地图吧！")
                                        .setMapOwner(mapDetails.owner.profile.nickname)
                                        .setShareType(1)
                                        .setWebUrl(invitationInfoBean.invite_url));
                            }
                        });

            }
        });
        shareDialog.showTitle("发送多人协作邀请");
        shareDialog.show();
    }

    public void finishGuide() {
        // Closes the panel without reloading, clears the two guide flags, and replays the
        // add-place guide chain.
        closeRightPanel(false);
        UserSession.clearOperationFlag("guide_map_details");
        UserSession.clearOperationFlag("guide_add_place");
        showAddPlaceGuide();
    }

    public String getMapId() {
        // Returns null in create mode until details are bound.
        return mapId;
    }
}
