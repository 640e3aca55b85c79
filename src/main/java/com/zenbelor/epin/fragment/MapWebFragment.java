package com.zenbelor.epin.fragment;

import com.zenbelor.epin.common.WebUrls;

public class MapWebFragment extends WebFragment {
    public static MapWebFragment newInstance2(String mapId) {
        MapWebFragment fragment = new MapWebFragment();
        fragment.putArgument("mapId", mapId);
        return fragment;
    }

    @Override
    public String getUrl() {
        return WebUrls.getArticleUrl(getArgument("mapId"));
    }

    public void refreshMapData() {
        sendToWeb("refreshMapData", "", null);
    }

    public void requestNativeUpdate() {
        sendToWeb("needNativeUpdate", "", null);
    }

    public void onStateChanged(String state, boolean isCollaborative) {

    }
}
