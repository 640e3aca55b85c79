/*
 * Runs work on a cached thread pool, which creates threads as needed and reuses idle ones, or
 * posts it to the main thread, optionally after a delay. The main-looper handler is created at
 * class load.
 */
package com.zenbelor.aitframework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static Executor executor;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        executor = Executors.newCachedThreadPool();
    }

    public static void execute(Runnable run){
        executor.execute(run);
    }

    public static void post(Runnable run){
        mainHandler.post(run);
    }

    public static void postDelayed(Runnable run, long delayMillis){
        mainHandler.postDelayed(run, delayMillis);
    }

}
