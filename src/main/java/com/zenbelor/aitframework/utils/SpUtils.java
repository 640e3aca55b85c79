package com.zenbelor.aitframework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("ApplySharedPref")
public class SpUtils {
    private static SharedPreferences prefs;

    /**
     * Must run before putString or getString, because prefs stays null until then. Later calls
     * keep the first prefs.
     */
    public static void init(Context context){
        if (prefs == null)
            prefs = context.getSharedPreferences("at_framework_sp", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value){
        // commit writes synchronously and blocks the caller until the write finishes.
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(String key, String def){
        return prefs.getString(key, def);
    }

}
