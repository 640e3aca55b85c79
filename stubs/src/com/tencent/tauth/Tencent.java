// Stand-in for QQ Connect's Tencent entry point: keeps each share request; the QQ app is absent here, so the listener gets an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    public static final List<Bundle> shared = new ArrayList<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shared.add(new Bundle(params));
        listener.onError(new UiError(-1, "QQ is not installed", "appId " + appId));
    }
}
