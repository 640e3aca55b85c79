/*
 * Shows a list of places for the user to pick from: nearby places around the device location while
 * the search box is empty, and keyword matches otherwise. Two PoiSearch objects share this
 * activity as their listener. nearbySearch runs the radius search, and querySearch is created on
 * the first typed character for keyword queries. Each result replaces the whole adapter list, so
 * whichever search reports last decides what is shown.
 */
package com.zenbelor.epin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.epin.R;
import com.zenbelor.epin.adapter.LocationListAdapter;
import com.zenbelor.epin.bean.LocationInfoBean;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseLocationActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;


    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.et_search)
    EditText etSearch;

    private LocationListAdapter adapter;
    /**
     * Keeps its empty-keyword query; only its bound changes between searches.
     */
    private PoiSearch nearbySearch;
    /**
     * Null until the search box first gets text; after that it is reused with a new query on each
     * edit.
     */
    private PoiSearch querySearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        ButterKnife.bind(this);

        adapter = new LocationListAdapter(activity, new ArrayList<LocationInfoBean>());
        listView.setAdapter(adapter);

        //先获取一个周边信息
        LocationUtils.requestLocation(activity, new LocationUtils.LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(
                        new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 5000);
                nearbySearch.setBound(searchBound);
                nearbySearch.searchPOIAsyn();
            }

            @Override
            public void onLocationFailed(AMapLocation aMapLocation) {

            }
        });

        nearbySearch = new PoiSearch(ChooseLocationActivity.this, UiUtils.createPoiQuery(""));
        nearbySearch.setOnPoiSearchListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reruns the nearby search around LocationUtils.getLastLocation
                // instead of requesting a fresh fix.
                if (s.length() == 0) {
                    //当清空时，显示周边信息
                    DebugLog.lookDebug("搜索附近中。。。");
                    AMapLocation lastLocation = LocationUtils.getLastLocation(activity);
                    PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(
                            new LatLonPoint(lastLocation.getLatitude(), lastLocation.getLongitude()), 5000);
                    nearbySearch.setBound(searchBound);
                    nearbySearch.searchPOIAsyn();

                } else {
                    //有东西时，根据搜索筛选
                    if (querySearch == null) {
                        querySearch = new PoiSearch(activity, UiUtils.createPoiQuery(s.toString()));
                        querySearch.setOnPoiSearchListener(ChooseLocationActivity.this);
                    } else {
                        querySearch.setQuery(UiUtils.createPoiQuery(s.toString()));
                    }
                    // Every text change issues a new search; no delay or de-duplication is
                    // applied.
                    querySearch.searchPOIAsyn();
                }

            }
        });

    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Result code 1000 is the only one acted on; on any other code the list keeps its previous
        // contents.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                List<LocationInfoBean> list = new ArrayList<>();

                // Each POI becomes a LocationInfoBean, the same type AddTravelTrackActivity reads
                // back from its 'location' extra.
                for (PoiItem poiItem : poiResult.getPois()) {
                    list.add(new LocationInfoBean(poiItem));
                }
                adapter.replaceLocations(list);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
