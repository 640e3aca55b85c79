/*
 * Runs a once-per-second countdown on the main thread's Handler, reporting each remaining second
 * and then completion to a listener. start cancels any running countdown before scheduling a new
 * one, so only one chain of ticks is live at a time.
 */
package com.zenbelor.epin.utils;

import android.os.Handler;
import android.os.Looper;

public class CountdownHelper {
    private Handler handler;
    private CountdownListener listener;
    private int remainingSeconds;
    private Runnable tickRunnable;

    public CountdownHelper() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void cancel() {
        if (this.tickRunnable != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }
    }

    public void start(CountdownListener listener, int seconds) {
        this.listener = listener;
        // The old runnable must be removed before tickRunnable is replaced. After the
        // reassignment, cancel could no longer reach it and the previous countdown would keep
        // ticking.
        cancel();
        this.remainingSeconds = seconds;
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                // For start(l, 3): onTick(3) runs at once, onTick(2) after 1 s, onTick(1) after 2
                // s and onFinish after 3 s. start(l, 0) finishes at once with no tick.
                if (CountdownHelper.this.remainingSeconds == 0) {
                    CountdownHelper.this.listener.onFinish();
                } else {
                    CountdownHelper.this.listener.onTick(CountdownHelper.this.remainingSeconds);
                    CountdownHelper.this.remainingSeconds -= 1;
                    CountdownHelper.this.handler.postDelayed(this, 1000);
                }
            }
        };
        this.handler.post(this.tickRunnable);
    }

    public interface CountdownListener {
        void onFinish();

        void onTick(int secondsLeft);
    }
}
