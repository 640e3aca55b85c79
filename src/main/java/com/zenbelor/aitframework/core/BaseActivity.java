/*
 * Base activity that locks portrait orientation, pins font scale at 1.0, forwards its lifecycle
 * events to registered listeners and reports pause and resume to Umeng analytics. Two finish
 * mechanisms exist: a system broadcast receiver registered on demand for an action, and a
 * SimpleBroadcast registered in onCreate for a finish-all action that goes through
 * finishWithReason. finish also dismisses the progress dialog.
 */
package com.zenbelor.aitframework.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.SimpleBroadcast;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    private SimpleBroadcast broadcast;
    private ProgressDialog progressDialog;
    private BroadcastReceiver finishReceiver;
    /**
     * Created lazily on first add; null means no listeners, which every loop checks.
     */
    private List<ActivityLifecycleListener> lifecycleListeners;

    public BaseActivity() {
        this.activity = this;
    }

    /**
     * A missing extra and an empty string both yield the default.
     */
    public String getStringExtraOr(String name, String defaultValue) {
        String value = this.getIntent().getStringExtra(name);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Duplicates are kept and notified twice; a listener added after onCreate has run misses that
     * onCreate.
     */
    public void addLifecycleListener(ActivityLifecycleListener listener) {
        if(this.lifecycleListeners == null) {
            this.lifecycleListeners = new ArrayList<>();
        }

        this.lifecycleListeners.add(listener);
    }

    /**
     * Ignores the reason by default; subclasses can override it to react to the finish-all
     * broadcast.
     */
    protected void finishWithReason(String reason) {
        this.finish();
    }

    public String getStringExtra(String name) {
        return this.getStringExtraOr(name, "");
    }

    /**
     * Must not be called from inside a listener callback: the for-each loops over this ArrayList
     * would throw ConcurrentModificationException.
     */
    public void removeLifecycleListener(ActivityLifecycleListener listener) {
        if(this.lifecycleListeners != null) {
            this.lifecycleListeners.remove(listener);
        }

    }

    /**
     * Each call replaces the stored receiver, so unregisterFinishReceiver removes only the latest
     * registration.
     */
    protected void registerFinishReceiver(String action) {
        DebugLog.lookDebug("registerFinishReceiver:" + action);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                BaseActivity.this.finish();
            }
        };
        this.finishReceiver = receiver;
        this.registerReceiver(receiver,new IntentFilter(action));
    }

    protected void sendAction(String action) {
        this.sendBroadcast(new Intent(action));
    }

    /**
     * Both broadcast paths and onFinish end here, so each also dismisses the progress dialog.
     */
    public void finish() {
        super.finish();
        this.dismissProgressDialog();
    }

    /**
     * Rewrites the configuration with fontScale 1.0 on every call, so the system font size setting
     * does not scale this activity's text.
     */
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.fontScale = 1.0F;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    protected void registerDefaultFinishReceiver() {
        // Pairs with broadcastFinish, which sends the same action to every activity that
        // registered it.
        this.registerFinishReceiver("com.zenbelor.aitframework.core.activities.finish");
    }

    protected void broadcastFinish() {
        this.sendBroadcast(new Intent("com.zenbelor.aitframework.core.activities.finish"));
    }

    /**
     * Does nothing if no receiver was registered; onDestroy does not call it, so subclasses must.
     */
    protected void unregisterFinishReceiver() {
        DebugLog.lookDebug(this.getClass().getSimpleName() + "---->unregisterFinishReceiver");
        if(this.finishReceiver != null) {
            this.unregisterReceiver(this.finishReceiver);
        }

    }

    public void dismissProgressDialog() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.lookDebug("-----" + this.getClass().getSimpleName() + "-----");
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(this.lifecycleListeners != null) {
            for (ActivityLifecycleListener listener : this.lifecycleListeners) {
                listener.onCreate();
            }
        }

        this.broadcast = new SimpleBroadcast(this);
        // A SimpleBroadcast with this action closes the activity through finishWithReason, passing
        // its reason extra.
        this.broadcast.register("com.zenbelor.aitframework.core.activities.finishall",new SimpleBroadcast.OnReceiveListener() {
            @Override
            public void onReceive(Bundle extras) {
                BaseActivity.this.finishWithReason(extras.getString("reason"));
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        if(this.lifecycleListeners != null) {
            for (ActivityLifecycleListener listener : this.lifecycleListeners) {
                listener.onDestroy();
            }
        }

        this.broadcast.unregister();
    }

    /**
     * Signature fits an android:onClick layout attribute, letting a view close the activity.
     */
    public void onFinish(View view) {
        this.finish();
    }

    protected void onPause() {
        super.onPause();
        if(this.lifecycleListeners != null) {
            for (ActivityLifecycleListener listener : this.lifecycleListeners) {
                listener.onPause();
            }
        }
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        if(this.lifecycleListeners != null) {
            for (ActivityLifecycleListener listener : this.lifecycleListeners) {
                listener.onResume();
            }
        }
        MobclickAgent.onResume(this);
    }
}
