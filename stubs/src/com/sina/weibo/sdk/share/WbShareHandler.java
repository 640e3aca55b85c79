// Stand-in for the Weibo SDK's WbShareHandler: keeps each message it was asked to share (the Weibo app is absent here).
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.List;

public class WbShareHandler {
    public static final List<WeiboMultiMessage> shared = new ArrayList<>();

    private boolean registered;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) throw new IllegalStateException("WbSdk.install and registerApp must come first");
        shared.add(message);
    }
}
