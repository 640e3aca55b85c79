/*
 * Shares a ShareContent to QQ through the Tencent Open SDK as a link card, with a fixed image and
 * the app name taken from resources. The flag given at construction is passed through as the
 * share's cflag, which is the only difference between the QQ and Qzone buttons in ShareDialog.
 */
package com.zenbelor.epin.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.epin.R;

public class QqShareTarget implements ShareTarget {
    private Activity activity;
    private int shareFlag;
    private Tencent tencent;

    public QqShareTarget(Activity activity, int shareFlag) {
        this.activity = activity;
        this.shareFlag = shareFlag;
        // The Tencent instance is created once per target and reused by every share call on it.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }

    @Override
    public void share(ShareContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.description);
        params.putString("targetUrl", content.webUrl);
        params.putString("imageUrl", "https://cdn.example/media/images/a8357a68bf6c6af30a6890e62c2486c9.png");
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("cflag", shareFlag);
        // Listener results are only logged, so the caller is never told whether sharing finished,
        // failed or was cancelled.
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                DebugLog.lookDebug("onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                DebugLog.lookDebug("onError:" + uiError.toString());
            }

            @Override
            public void onCancel() {
                DebugLog.lookDebug("onCancel");
            }
        });
    }
}
