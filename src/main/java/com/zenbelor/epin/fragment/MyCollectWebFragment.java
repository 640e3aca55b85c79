/*
 * Shows the collected-maps page and, each time it becomes visible after the first page load, asks
 * the page to refresh that list.
 */
package com.zenbelor.epin.fragment;

import com.zenbelor.epin.common.WebUrls;

public class MyCollectWebFragment extends WebFragment {
    @Override
    protected void onVisible() {
        super.onVisible();
        if (pageLoaded) sendToWeb("refreshMyCollectMaps", "", null);
    }

    @Override
    public String getUrl() {
        return WebUrls.getCollectUrl();
    }
}
