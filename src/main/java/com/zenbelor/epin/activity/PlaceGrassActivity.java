/*
 * Lets the user copy a map point into another of their maps as a linked reference, or move it
 * there, and also share it. onCreate reads the source map id and point from the intent, fetches
 * the user's map titles, drops the source map from that list and shows the rest in a chooser
 * adapter. The radio group only changes the hint text. The confirm click reads the checked button
 * at that moment, sends the matching request and, on success, broadcasts refreshes and closes the
 * screen. The adapter exists only after the title request succeeds, so confirm does nothing before
 * then.
 */
package com.zenbelor.epin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelor.aitframework.core.ApiError;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.core.SimpleCallback;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.adapter.MapChooserAdapter;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.MapIdCommit;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.MapReferenceCommit;
import com.zenbelor.epin.bean.SimpleMapInfo;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.ShareHelper;
import com.zenbelor.epin.common.UiUtils;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class PlaceGrassActivity extends BaseActivity {
    @BindView(R.id.btn_link)
    RadioButton btnLink;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn_sure)
    TextView btnSure;
    private MapChooserAdapter adapter;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * Id of the map the point belongs to now, kept as a string; it is compared against list
     * entries and sent as the source map in move requests.
     */
    private String mapId;
    /**
     * Copied from currentPoint in onCreate; it is the point id sent in both copy and move
     * requests.
     */
    private int pointId;
    /**
     * Read from the "editAble" extra with a default of true; false only hides the view with id
     * btn_move.
     */
    private boolean editable;
    /**
     * Passed in as "currentChoosePoint"; it must be non-null, because onCreate reads its id
     * straight away.
     */
    public MapPointBean currentPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_grass);
        ButterKnife.bind(this);
        mapId = getIntent().getStringExtra("mapId");
        currentPoint = (MapPointBean) getIntent().getSerializableExtra("currentChoosePoint");
        editable = getIntent().getBooleanExtra("editAble", true);
        pointId = currentPoint.id;
        if(!editable){
            findViewById(R.id.btn_move).setVisibility(View.GONE);
        }
        // Map titles load asynchronously. The adapter and list view are filled only in onSuccess;
        // a failure shows a toast and leaves the list empty.
        ApiManager.createService(MapApi.class)
                .getMapTitles()
                .enqueue(new ErrorHandlingCallback<List<SimpleMapInfo>>() {

                    @Override
                    public void onError(int code, String errorMessage) {
                        ToastUtils.showToast(activity, "获取地图失败，请稍候重试");
                    }

                    @Override
                    public void onFinish(Call<List<SimpleMapInfo>> call, boolean failed) {

                    }

                    @Override
                    public void onSuccess(List<SimpleMapInfo> list) {
                        // Removes the current map so a point cannot be copied or moved into the
                        // map it is already in. Ids are compared as strings because mapId arrives
                        // as a string extra, so info.id 12 matches "12". The loop breaks right
                        // after the removal, so iteration never continues over the changed list.
                        for(SimpleMapInfo info : list){
                            if(TextUtils.equals(""+info.id,mapId)){
                                list.remove(info);
                                break;
                            }
                        }
                        adapter = new MapChooserAdapter(activity, list);
                        listView.setAdapter(adapter);
                    }
                });
        // Only swaps the hint; which action runs is decided from the checked id when confirm is
        // clicked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.btn_link){
                    tvHint.setText("将该地点关联复制到所选地图中");
                }else{
                    tvHint.setText("将该地点移到所选地图中，原地点将删除");
                }
            }
        });
        // consume long presses on the confirm button
        btnSure.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }
    /**
     * Handles the share and confirm buttons; the view binding calls it through debounced
     * listeners.
     */
    @OnClick({R.id.btn_grass,R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_grass:
                ShareHelper.shareMapPoint(activity,currentPoint);
                break;
            case R.id.btn_sure:
                // Nothing to confirm before the list has loaded, or when it holds no map.
                SimpleMapInfo info = adapter == null ? null : adapter.getSelected();
                if (info == null) {
                    break;
                }
                // Any checked id other than btn_link, including no button checked, takes the move
                // branch.
                if(radioGroup.getCheckedRadioButtonId()==R.id.btn_link){
                    // Copy: the chosen map (info.id) gets a reference to this point and the source
                    // map is untouched, so only the map list refresh is broadcast.
                    ApiManager.createService(MapApi.class)
                            .copyPoints(info.id,new MapReferenceCommit(pointId))
                            .enqueue(new SimpleCallback<ResponseBody>() {
                                @Override
                                public void onResult(Call<ResponseBody> call, ApiError error) {
                                    UiUtils.showError(activity,error);
                                }

                                @Override
                                public void onSuccess(ResponseBody pic) {
                                    LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                                    ToastUtils.showToast(activity, "关联成功！");
                                    finish();
                                }
                            });
                }else{
                    // Move: the request names the source map and point, with the target map id in
                    // the body. The original point is deleted, so both the map list and the map
                    // details refreshes are broadcast.
                    ApiManager.createService(MapApi.class)
                            .addTransit(mapId,pointId,new MapIdCommit(info.id))
                            .enqueue(new SimpleCallback<ResponseBody>() {
                                @Override
                                public void onResult(Call<ResponseBody> call, ApiError error) {
                                    UiUtils.showError(activity,error);
                                }

                                @Override
                                public void onSuccess(ResponseBody body) {
                                    LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                                    LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapDetailsRefreshBroadcast");
                                    ToastUtils.showToast(activity, "移动成功！");
                                    finish();
                                }
                            });
                }

                break;
        }
    }

}
