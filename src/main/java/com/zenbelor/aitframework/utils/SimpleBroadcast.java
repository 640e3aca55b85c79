/*
 * Sends and receives broadcasts inside the app through LocalBroadcastManager. The static sender
 * wraps an optional Bundle in an Intent for the given action. An instance registers one receiver
 * that passes the Intent's extras to a listener, and unregister removes that receiver using the
 * same context.
 */
package com.zenbelor.aitframework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 模块内简单的界面通信
 */
public class SimpleBroadcast {
    private Context context;

    private BroadcastReceiver receiver;

    public SimpleBroadcast(Context context) {
        this.context = context;
    }

    public static void sendBroadcast(Context c, String action, Bundle data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtras(data);
        }
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void register(String action, final OnReceiveListener listener) {
        // Each call overwrites the stored receiver, so unregister removes only the receiver from
        // the latest register call.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getExtras returns null when the sender passed no Bundle, so the listener can
                // receive null.
                Bundle data = intent.getExtras();
                listener.onReceive(data);
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public interface OnReceiveListener {
        void onReceive(Bundle data);
    }


}
