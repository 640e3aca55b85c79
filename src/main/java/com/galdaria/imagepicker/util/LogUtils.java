/*
 * Writes messages to logcat at error level under one fixed tag, printing a null message as "null".
 */
package com.galdaria.imagepicker.util;

import android.util.Log;

/**
 * Title: LogUtils
 */
public class LogUtils {
    public static void log(String msg) {
        Log.e("look", msg + "");
    }
}
