/*
 * Defers refreshes. A local broadcast with the given name only sets a pending flag, and the owner
 * later calls runPendingRefresh. Several broadcasts before one run collapse into a single
 * onRefresh call, and a run with nothing pending does nothing.
 */
package com.zenbelor.epin.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenbelor.aitframework.utils.DebugLog;

/**
 * 延迟刷新用的组件
 * 收到广播时只记录需要刷新，调用runPendingRefresh时才真正刷新。
 *
 * 使用方式
 * 1. 新建一个LazyRefresher（构造时即注册广播）
 * 2. 不再使用时unregister
 * 3. 其他界面通过sendBroadcast通知刷新
 *
 */
public class LazyRefresher {
    private BroadcastReceiver receiver;
    private RefreshListener listener;
    private boolean refreshPending = false;
    private Context context;
    public LazyRefresher(Context context, String broadcastName) {
        this.context=context;
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.lookDebug("LazyRefreshBroadcast onReceive");
                refreshPending = true;
            }
        };
        broadcastManager.registerReceiver(receiver, new IntentFilter(broadcastName));
    }
    public static void sendBroadcast(Context context,String broadcastName)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(broadcastName));
    }
    public void unregister() {
        // Uses the context passed to the constructor, which is where the receiver was registered.
        LocalBroadcastManager.getInstance(this.context)
                .unregisterReceiver(receiver);
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * A listener must be set before a pending refresh runs, because onRefresh is called without a
     * null check. The flag is cleared after the call, so if onRefresh throws, the refresh stays
     * pending.
     */
    public void runPendingRefresh() {
        if (refreshPending) {
            listener.onRefresh();
            refreshPending = false;
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
