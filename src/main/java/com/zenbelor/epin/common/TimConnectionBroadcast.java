/*
 * Relays IM connection events inside the app through LocalBroadcastManager: the static send
 * methods post an intent on one fixed action, and an instance registers a receiver that forwards
 * it to a ConnectionListener. The onConnected extra picks which callback runs, and code and desc
 * travel only with a disconnect. register stores the receiver in a field, so unregister has to
 * follow register on the same instance.
 */
package com.zenbelor.epin.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.imsdk.TIMConnListener;

public class TimConnectionBroadcast {
    private Context context;
    private BroadcastReceiver receiver;

    public TimConnectionBroadcast(Context context) {
        this.context = context;
    }

    public static void sendConnected(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.zenbelor.epin.common.TimConnectionBroadcast").putExtra("onConnected", true));
    }

    public static void sendDisconnected(Context context, int code, String desc) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.zenbelor.epin.common.TimConnectionBroadcast").putExtra("onConnected", false).putExtra("code", code).putExtra("desc", desc));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void register(ConnectionListener listener) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing onConnected extra defaults to true, so an intent without it is
                // delivered as a connect.
                if (intent.getBooleanExtra("onConnected", true)) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected(intent.getIntExtra("code", 0), intent.getStringExtra("desc"));
                }
            }
        }, new IntentFilter("com.zenbelor.epin.common.TimConnectionBroadcast"));
    }

    /**
     * Adapts TIMConnListener so subclasses implement only the two connection callbacks;
     * onWifiNeedAuth does nothing.
     */
    public abstract static class ConnectionListener implements TIMConnListener {
        @Override
        public abstract void onConnected();

        @Override
        public abstract void onDisconnected(int i, String s);

        @Override
        public void onWifiNeedAuth(String s) {

        }
    }
}
