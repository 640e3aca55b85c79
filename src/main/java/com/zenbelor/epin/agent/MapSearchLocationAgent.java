/*
 * Runs the map's place-search panel: each edit of the search box starts an AMap POI search for its
 * text, and the results are listed or replaced by a hint or a not-found message. onViewClicked and
 * resetToSearchBar switch the panel between a collapsed bar and an expanded editing state. Picking
 * a listed place passes its id, title and coordinates to PersonalityMapActivity.showPoiPlace and
 * collapses the panel. Views are bound with ButterKnife from the ll_search_content container, so
 * that view must exist when the constructor runs.
 */
package com.zenbelor.epin.agent;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.adapter.MapLocationListAdapter;
import com.zenbelor.epin.bean.LocationInfoBean;
import com.zenbelor.epin.common.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MapSearchLocationAgent extends BaseAgent implements PoiSearch.OnPoiSearchListener {

    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.btn_search)
    ImageView btnSearch;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.empty_content)
    View emptyContent;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.search_bg)
    View searchBg;
    @BindView(R.id.ll_top_button)
    LinearLayout llTopButton;
    @BindView(R.id.search_border)
    View searchBorder;
    @BindView(R.id.tv_input_hint)
    TextView tvInputHint;
    @BindView(R.id.search_bar)
    public View searchBar;
    /**
     * Created once in initListeners; each search sets a fresh query on this instance and reuses
     * its listener.
     */
    private PoiSearch poiSearch;

    private PersonalityMapActivity activity;

    public MapSearchLocationAgent(PersonalityMapActivity container) {
        this.activity = container;
        ButterKnife.bind(this, container.findViewById(R.id.ll_search_content));
        // Must run after bind, because the listeners use the bound views.
        initListeners();
    }

    private void initListeners() {
        showInitialHint();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit triggers a new search, one request per keystroke. Clearing the text,
                // including through btn_clear or resetToSearchBar, goes back to the initial hint.
                if(editable.length() == 0) {
                    showInitialHint();
                } else {
                    searchPois();
                }
            }
        });
        poiSearch = new PoiSearch(activity, null);
        poiSearch.setOnPoiSearchListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read back from whichever adapter onPoiSearched last installed.
                LocationInfoBean locationBean = (LocationInfoBean) listView.getAdapter().getItem(position);
                activity.showPoiPlace(locationBean.mapId, locationBean.title,locationBean.lat, locationBean.lng);

                resetToSearchBar();
            }
        });
    }

    /**
     * Hides the list and shows the empty area; it differs from showNotFound only in its image and
     * message.
     */
    private void showInitialHint() {
        listView.setVisibility(View.GONE);
        emptyContent.setVisibility(View.VISIBLE);
        ivEmpty.setImageResource(R.drawable.location_want2find);
        tvEmpty.setText("想找什么地方呢?");
    }

    private void showNotFound() {
        listView.setVisibility(View.GONE);
        emptyContent.setVisibility(View.VISIBLE);
        ivEmpty.setImageResource(R.drawable.location_not_found);
        tvEmpty.setText("什么都没找到~");
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        DebugLog.lookDebug("onPoiSearched");
        // Only result code 1000 with a non-null result and query is used; anything else shows the
        // not-found state.
        if (i == 1000 && poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
            DebugLog.lookDebug("result.getQuery().getQueryString():"+poiResult.getQuery().getQueryString());
            // Drops replies for text no longer in the box: if "ab" and "abc" are both searched and
            // the "ab" reply arrives last, it is ignored and the list keeps matching "abc".
            if (!TextUtils.equals(poiResult.getQuery().getQueryString(),etSearch.getText().toString())){
                return;
            }
            if (UiUtils.isNotEmpty(poiResult.getPois())) {
                List<LocationInfoBean> list = new ArrayList<>();
                for (PoiItem poiItem : poiResult.getPois()) {
                    DebugLog.lookMethods("poiItem",poiItem);
                    list.add(new LocationInfoBean(poiItem));
                }
                // Each accepted reply gets a new adapter, which replaces the previous list.
                listView.setAdapter(new MapLocationListAdapter(activity, list, this));
                listView.setVisibility(View.VISIBLE);
                emptyContent.setVisibility(View.GONE);
            } else {
                showNotFound();
            }
        } else {
            showNotFound();
        }
    }

    /**
     * Queries the box's current text, so btn_search can rerun the search with the same text.
     */
    private void searchPois() {
        PoiSearch.Query query = UiUtils.createPoiQuery(etSearch.getText().toString());
        poiSearch.setQuery(query);// 设置查询参数
        poiSearch.searchPOIAsyn();
    }

    /**
     * poi回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.btn_back, R.id.btn_clear, R.id.btn_search, R.id.search_bg, R.id.tv_input_hint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the background acts like back and collapses the panel.
            case R.id.search_bg:
            case R.id.btn_back:
                resetToSearchBar();
                break;
            case R.id.btn_clear:
                // No search starts here: the text watcher sees the empty text and shows the
                // initial hint.
                etSearch.setText("");
                break;
            case R.id.btn_search:
                searchPois();
                break;
            // Expands the panel by showing the border, background, clear and search buttons,
            // making back clickable with a back icon, hiding the top buttons and opening the
            // keyboard on the focused search box.
            case R.id.tv_input_hint:
                searchBorder.setVisibility(View.VISIBLE);
                searchBg.setVisibility(View.VISIBLE);
                tvInputHint.setVisibility(View.GONE);
                btnClear.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                btnBack.setClickable(true);
                btnBack.setImageResource(R.drawable.fanhui);
                llTopButton.setVisibility(View.GONE);
                etSearch.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm!=null){
                    imm.showSoftInput(etSearch, 0);
                }
                break;
        }
    }

    /**
     * Reverses the tv_input_hint expansion; back becomes non-clickable and shows the search icon
     * again.
     */
    private void resetToSearchBar() {
        searchBorder.setVisibility(View.GONE);
        searchBg.setVisibility(View.GONE);
        btnClear.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
        btnBack.setClickable(false);
        btnBack.setImageResource(R.drawable.icon_gray_line_search);
        llTopButton.setVisibility(View.VISIBLE);
        UiUtils.hideKeyboard(activity);
        // Emptying the box before hiding it also fires the watcher, which resets the list to the
        // initial hint for the next opening.
        etSearch.setText("");
        etSearch.setVisibility(View.GONE);
        tvInputHint.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the search box's current text, which is empty once the panel has collapsed.
     */
    public String getSearchText() {
        return etSearch.getText().toString();
    }

}
