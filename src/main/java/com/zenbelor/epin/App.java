/*
 * Sets up process-wide services when the application starts. It stores itself as the static
 * context and initialises SpUtils and UserSession. It gives ApiManager an OkHttp client that runs
 * AuthInterceptor, configures UMConfigure and TIMManager's connection listener, and then calls
 * ImUtils.autoLogin. The X5 web core is set up only when initX5 is called.
 */
package com.zenbelor.epin;

import android.app.Application;
import android.content.Context;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.SpUtils;
import com.zenbelor.epin.common.AuthInterceptor;
import com.zenbelor.epin.common.TimConnectionBroadcast;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.utils.ImUtils;

import okhttp3.OkHttpClient;

public class App extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so getAppContext already returns this application for the
        // initialisers below.
        appContext = this;
        SpUtils.init(this);
        UserSession.init(this);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor()).build();
        // The base URL comes from the epin.baseUrl system property and falls back to the default
        // given here when that property is unset.
        ApiManager.init(System.getProperty("epin.baseUrl", "https://api.maps.example/"), client);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "northwind", UMConfigure.DEVICE_TYPE_PHONE, null);
        // Connection changes are rebroadcast through TimConnectionBroadcast; the listener is
        // installed before ImUtils.autoLogin, so changes after that call already reach it.
        TIMManager.getInstance().setUserConfig(new TIMUserConfig().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                TimConnectionBroadcast.sendConnected(App.this);
            }

            @Override
            public void onDisconnected(int code, String desc) {
                TimConnectionBroadcast.sendDisconnected(App.this, code, desc);
            }

            @Override
            public void onWifiNeedAuth(String s) {
            }
        }));
        ImUtils.autoLogin();
    }

    public void initX5() {
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5) {
                // The flag tells whether the X5 core, rather than the fallback, was loaded.
                DebugLog.lookDebug("X5 core loaded:" + x5);
            }
        });
    }
}
