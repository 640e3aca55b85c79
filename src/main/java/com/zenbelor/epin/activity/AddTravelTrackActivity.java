/*
 * Lets a signed-in user compose a travel track entry from text, a reorderable photo grid and a
 * place, then publish it. onCreate wires the grid to drag-to-reorder and a drag-to-delete bar, and
 * starts a location fix whose nearby place search supplies a default place. Results from
 * ChooseLocationActivity or the image pickers arrive in onActivityResult and overwrite the place
 * or the photos. Submitting uploads compressed photos on a worker thread, puts the returned URLs
 * into the payload, then commitTrack posts it. The location field, photoAdapter.items and etInput
 * are the state read both by submit and by finish, which asks before discarding non-empty content.
 */
package com.zenbelor.epin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.aitframework.utils.DialogFactory;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ThreadUtils;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.adapter.ImageGridAdapter;
import com.zenbelor.epin.api.AppApi;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.LocationInfoBean;
import com.zenbelor.epin.bean.TravelTraceCommitInfo;
import com.zenbelor.epin.common.ItemDragCallback;
import com.zenbelor.epin.common.PicResult;
import com.zenbelor.epin.common.RecyclerItemTouchListener;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.utils.ImageUtils;
import com.zenbelor.epin.utils.LocationUtils;

import retrofit2.Call;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddTravelTrackActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_right)
    Button btnRight;

    @BindView(R.id.recycler_photo)
    RecyclerView recyclerPhoto;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.ll_bottom)
    FrameLayout llBottom;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.et_input)
    EditText etInput;

    @BindView(R.id.ll_location)
    LinearLayout llLocation;


    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only result code 1000 is acted on; any other code leaves the place untouched.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // A place already picked in ChooseLocationActivity (location non-null) is kept, so
                // a late nearby result never overrides the user's choice. An empty POI list leaves
                // location null, which blocks submit.
                if (location == null && UiUtils.isNotEmpty(poiResult.getPois())) {
                    //没有手动选择时，默认取第一个结果
                    location = new LocationInfoBean(poiResult.getPois().get(0));
                    tvLocation.setText(location.title);
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Built at the end of onCreate with an empty keyword query; the location callback gives it a
     * bound around the fix before searching.
     */
    private PoiSearch poiSearch;

    /**
     * Its items list holds the chosen photos and is read by submit, by finish and by the
     * long-press check.
     */
    private ImageGridAdapter photoAdapter;
    private ItemTouchHelper dragHelper;
    /**
     * Place to publish; null until the nearby search or ChooseLocationActivity supplies one, and
     * submit refuses while it is null.
     */
    private LocationInfoBean location;

    /**
     * Posts the finished payload asynchronously. The loading dialog is shown and dismissed under
     * the same tag, so it closes in onFinish whether the call succeeds or fails. Success calls
     * super.finish so the discard confirmation in the overridden finish is skipped even though the
     * form still holds content.
     */
    private void commitTrack(TravelTraceCommitInfo info) {
        LoadingDialog.builder().setTag("toAddTravelTrack").setMessage("正在添加足迹").show(activity);
        ApiManager.createService(MapApi.class)
                .addTravelTrace(info)
                .enqueue(new ErrorHandlingCallback<okhttp3.ResponseBody>() {
                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.showToast(activity, "发布失败！");
                    }

                    @Override
                    public void onFinish(Call<okhttp3.ResponseBody> call, boolean failed) {
                        LoadingDialog.dismiss("toAddTravelTrack");
                    }

                    @Override
                    public void onSuccess(okhttp3.ResponseBody ret) {
                        ToastUtils.showToast(activity, "发布成功！");
                        setResult(RESULT_OK);
                        AddTravelTrackActivity.super.finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-out user is sent to LauncherActivity with the task cleared, and this screen
        // finishes before any view is bound.
        if (!UserSession.isLoggedIn()) {
            startActivity(new Intent(activity, LauncherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }
        setContentView(R.layout.activity_add_travel_track);
        ButterKnife.bind(this);
        photoAdapter = new ImageGridAdapter(activity);
        // The same adapter backs both the drag callback and the RecyclerView, so drags reorder or
        // remove entries in photoAdapter.items.
        ItemDragCallback dragCallback = new ItemDragCallback(photoAdapter);

        dragHelper = new ItemTouchHelper(dragCallback);

        dragHelper.attachToRecyclerView(recyclerPhoto);
        recyclerPhoto.setAdapter(photoAdapter);

        recyclerPhoto.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets the pic_divider size on all four sides, so neighbouring cells end
                // up twice that distance apart.
                int dividerW = activity.getResources().getDimensionPixelSize(R.dimen.pic_divider);
                outRect.top = dividerW;
                outRect.bottom = dividerW;
                outRect.right = dividerW;
                outRect.left = dividerW;
            }
        });

        //监听长按显示删除
        recyclerPhoto.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerPhoto) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onEmptyClick(MotionEvent e) {

            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                DebugLog.lookDebug("onLongClick!!!!!:" + vh.getAdapterPosition());
                // Photo positions run from 0 to items.size()-1; position items.size() is the cell
                // after the last photo, and it is never dragged.
                if (vh.getAdapterPosition() != photoAdapter.items.size())//已经是最后一个
                {
                    DebugLog.lookDebug("startDrag!!!");
                    dragHelper.startDrag(vh);
                }
            }
        });

        dragCallback.setDragListener(new ItemDragCallback.DragListener() {

            @Override
            public void onDragFinished() {

            }

            @Override
            public void onDeleteZoneChanged(boolean inDeleteZone) {
                // Switches the bottom bar between its armed look (white text on the warm colour)
                // and its idle look (warm text on white) as the dragged item enters or leaves the
                // delete zone.
                if (inDeleteZone) {
                    tvDelete.setTextColor(Color.WHITE);
                    llBottom.setBackgroundColor(getResources().getColor(R.color.warm));
                    tvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.delete_white, 0, 0);
                    tvDelete.setText("松手即可删除");
                } else {
                    tvDelete.setTextColor(getResources().getColor(R.color.warm));
                    llBottom.setBackgroundColor(Color.WHITE);
                    tvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.delete_red, 0, 0);
                    tvDelete.setText("拖到此处删除");
                }
            }

            @Override
            public void onItemRemoved() {
                // Removing a photo can drop a grid row, so the place row has to move up.
                updateLocationMargin();
            }

            @Override
            public void onDraggingChanged(boolean dragging) {
                // The delete bar is shown only while an item is dragged.
                if (dragging) {
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            }
        });
        updateLocationMargin();

        //获取当前位置信息
        LocationUtils.requestLocation(activity, new LocationUtils.LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // Searches within radius 5000 of the fix; the results arrive in onPoiSearched.
                PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(
                        new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 5000);
                poiSearch.setBound(searchBound);
                poiSearch.searchPOIAsyn();
            }

            @Override
            public void onLocationFailed(AMapLocation aMapLocation) {

            }
        });


        poiSearch = new PoiSearch(this, UiUtils.createPoiQuery(""));
        poiSearch.setOnPoiSearchListener(this);
    }

    /**
     * Places the place row just below the photo grid by computing the grid height itself: three
     * equal columns across the screen minus padding on both sides, and rows = ceil(itemCount / 3).
     * Example: a 1080 px screen with dimen_30 = 45 px gives itemW = (1080 - 90) / 3 = 330; 4 items
     * make 2 rows, so h = 660 and topMargin = grid topMargin + grid paddingTop + 660 + 25dp. With
     * 0 items, h = 0.
     */
    private void updateLocationMargin() {
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.dimen_30);
        int itemW = (DensityUtils.getScreenWidth(activity) - padding * 2) / 3;
        int size = photoAdapter.getItemCount();
        int h = (size % 3 == 0 ? size / 3 : size / 3 + 1) * itemW;

        FrameLayout.LayoutParams lpPhotos = (FrameLayout.LayoutParams) recyclerPhoto.getLayoutParams();
        FrameLayout.LayoutParams lpLocation = (FrameLayout.LayoutParams) llLocation.getLayoutParams();

        lpLocation.topMargin = lpPhotos.topMargin + recyclerPhoto.getPaddingTop() + h + DensityUtils.dp2px(25.0F);
        llLocation.setLayoutParams(lpLocation);
    }


    /**
     * Leaving a form that holds text or photos asks for confirmation first. && binds tighter than
     * ||, so the direct path is taken when etInput is unbound, or when the text and the photo list
     * are both empty. Paths that must close regardless of content call super.finish instead.
     */
    @Override
    public void finish() {
        // etInput is still unbound when onCreate sent a signed-out user to the launcher.
        if (etInput == null || TextUtils.isEmpty(etInput.getText()) && photoAdapter.items.isEmpty()) {
            super.finish();
        } else {
            DialogFactory.create(activity)
                    .setContent("离开后将不对内容进行保留")
                    .setCancelText("继续").setSureText("离开")
                    .setSureListener(new Runnable() {
                        @Override
                        public void run() {
                            AddTravelTrackActivity.super.finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the ChooseLocationActivity launch in onViewClicked; its 'location' extra
        // replaces any place found by the nearby search.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            location = (LocationInfoBean) data.getSerializableExtra("location");
            tvLocation.setText(location.title);

        } else if (requestCode == 1023
                && resultCode == RESULT_OK && data != null) {
            // A result with request code 1023 carries a full 'chosenImageList', which replaces the
            // photo list instead of appending to it.
            ArrayList<ImageItem> result = (ArrayList<ImageItem>) data.getSerializableExtra("chosenImageList");
            photoAdapter.setItems(result);
            updateLocationMargin();

        } else {
            // Any other result is offered to ImagePicker; only a non-null list is used, and those
            // images are appended after the existing photos.
            ArrayList<ImageItem> images = ImagePicker.getResultList(requestCode, resultCode, data);
            if (images != null) {
                photoAdapter.appendItems(images);
                updateLocationMargin();
            }
        }
    }


    @OnClick({R.id.ll_location, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_location:
                startActivityForResult(new Intent(activity, ChooseLocationActivity.class), 1001);
                break;
            case R.id.btn_right:
                // Checks run in order: at least one of text or photos must be present, then a
                // place; only after both pass is the payload built.
                if (TextUtils.isEmpty(etInput.getText()) && UiUtils.isEmpty(photoAdapter.items)) {
                    ToastUtils.showToast(activity, "文字和图片不可同时为空");
                } else if (location == null) {
                    ToastUtils.showToast(activity, "未能获取到您的位置");
                } else {
                    //提交位置，图片，文字
                    final TravelTraceCommitInfo commitInfo = new TravelTraceCommitInfo();
                    commitInfo.location = new TravelTraceCommitInfo.LocationBean(location.lng, location.lat);
                    commitInfo.name = location.title;
                    commitInfo.amap_id = location.mapId;
                    commitInfo.content = etInput.getText().toString();

                    // With photos, the upload runs first on a worker thread because execute()
                    // blocks; without photos, the commit is sent straight away.
                    if (UiUtils.isNotEmpty(photoAdapter.items)) {
                        LoadingDialog.builder().setMessage("正在上传图片").show(activity);
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<MultipartBody.Part> parts = new ArrayList<>();
                                List<String> compressPathList = new ArrayList<>();
                                for (ImageItem item : photoAdapter.items) {
                                    // Each photo is compressed into the cache directory with
                                    // limits of 500 and 500. The compressed file, not the
                                    // original, is uploaded under the form field 'images' with the
                                    // photo's display name.
                                    String compressedPath = ImageUtils.compressImage(item.getPath(), getCacheDir().getPath(), 500, 500);
                                    compressPathList.add(compressedPath);
                                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), new File(compressedPath));
                                    parts.add(MultipartBody.Part.createFormData("images", item.getDisplayName(), fileBody));
                                }
                                try {
                                    // Synchronous upload. Each returned PicResult's image value
                                    // becomes an entry in image_url, in response order. A null
                                    // body or any exception lands in the catch block, which shows
                                    // the upload failure toast.
                                    ArrayList<PicResult> result = ApiManager.createService(AppApi.class)
                                            .uploadImages(parts)
                                            .execute().body();
                                    commitInfo.image_url = new ArrayList<>();
                                    for (PicResult p : result) {
                                        commitInfo.image_url.add(p.image);
                                    }

                                    //清除压缩文件
                                    for (String s : compressPathList) {
                                        new File(s).delete();
                                    }

                                    // commitTrack, which shows a dialog, is handed to
                                    // ThreadUtils.post instead of running on the worker thread.
                                    ThreadUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            commitTrack(commitInfo);
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ThreadUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(activity, "上传图片失败");
                                        }
                                    });
                                }
                                // Closes the untagged upload dialog in both outcomes; the commit
                                // dialog uses its own tag and stays open.
                                LoadingDialog.dismissDefault();
                            }
                        });
                    } else {
                        commitTrack(commitInfo);
                    }

                }
                break;
        }
    }


}
