/*
 * Holds static state shared by the whole class and created at class load: a four-thread pool, a
 * handler on the main looper, lists of pending entries and URLs, and a map of states keyed by
 * string. SpDownloadProgressKeeper opens a private preferences file named file_download_sp.
 */
package com.zenbelor.aitframework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static Executor executor = Executors.newFixedThreadPool(4); // 线程池
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static List<Object> pending = new ArrayList<>();
    public static List<String> downloadUrls = new ArrayList<>();
    private static final Map<String, Boolean> downloadStates = new HashMap<>();

    /**
     * Download Progress Keeper
     */
    public static class SpDownloadProgressKeeper{
        private final String spName = "file_download_sp";
        private SharedPreferences prefs;

        public SpDownloadProgressKeeper(Context context){
            // Because it goes through the application context, this opens the same file whatever
            // context is passed in.
            prefs = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        }


    }
}
