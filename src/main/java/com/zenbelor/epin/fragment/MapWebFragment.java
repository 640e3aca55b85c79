/*
 * Shows the page for one map, whose URL is built from the mapId argument that newInstanceForMap
 * sets. Each public method pushes one bridge message into that page through sendToWeb.
 */
package com.zenbelor.epin.fragment;

import com.zenbelor.epin.common.WebUrls;

import org.json.JSONObject;

public class MapWebFragment extends WebFragment {
    public static MapWebFragment newInstanceForMap(String mapId) {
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

    public void setPointSelected(String id, boolean selected) {
        // JSONObject.quote escapes the id and the boolean is written bare, so id 7 selected gives
        // {"id":"7","selected":true}.
        sendToWeb("setPointSelected", "{\"id\":" + JSONObject.quote(id) + ",\"selected\":" + selected + "}", null);
    }

    public void onStateChanged(String state, boolean isCollaborative) {

    }
}
