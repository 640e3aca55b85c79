/*
 * Hosts the personality-map list page and reloads its data when a map-list refresh broadcast
 * arrives. A listener on a LazyRefresher bound to that action sends refreshMapListData to the
 * page, with the id from pendingMapId when one is set. onVisible runs any pending refresh, and
 * onDestroy unregisters the refresher.
 */
package com.zenbelor.epin.fragment;

import android.os.Bundle;
import android.view.View;

import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.WebUrls;

import org.json.JSONObject;

public class MapListWebFragment extends WebFragment {

    /**
     * Null means the next refresh sends empty data. A set id is read and cleared by that refresh,
     * so it reaches the page at most once; for example, 42 is sent as {"id":42}.
     */
    public static Integer pendingMapId;

    private LazyRefresher mapListReceiver;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        UiUtils.showGuideOverlay(activity, false, "guide_map_list", new Runnable() {
            @Override
            public void run() {
                UiUtils.showGuide(activity, false, "guide_show_left");
            }
        });

        mapListReceiver = new LazyRefresher(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
        mapListReceiver.setListener(new LazyRefresher.RefreshListener() {
            @Override
            public void onRefresh() {
                String data = "";
                if (pendingMapId != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", pendingMapId);
                        pendingMapId = null;
                        data = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendToWeb("refreshMapListData", data, null);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Asks the refresher to run any refresh it is holding, now that the list is visible.
        mapListReceiver.runPendingRefresh();
    }

    @Override
    public String getUrl() {
        return WebUrls.getPersonalityMapUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching this fragment once it is destroyed.
        mapListReceiver.unregister();
    }
}
