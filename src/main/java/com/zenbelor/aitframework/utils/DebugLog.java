/*
 * Sends debug and error text to the Android log, and dumps either an object's declared fields or
 * the results of its no-argument get methods. The look methods use the "---LOOK---" tag, and the
 * log methods take a tag from the caller. Each write is skipped when enabled is false or when the
 * text is null.
 */
package com.zenbelor.aitframework.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 调试日志打印
 */
public class DebugLog {
    /**
     * 启用调试
     */
    public static boolean enabled = true;

    /**
     * 查看对象中的所有字段值
     */
    public static void lookObject(Object o) {
        DebugLog.lookDebug("----lookObject start-----");
        // getDeclaredFields lists only the fields declared on the object's own class, so inherited
        // fields are not shown. A null object throws here, outside the try.
        for (Field field : o.getClass().getDeclaredFields()) {
            try {
                // Needed to read private fields. A field that still fails has its stack trace printed and
                // the loop continues.
                field.setAccessible(true);
                DebugLog.lookDebug(field.getName() + ":" + field.get(o));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DebugLog.lookDebug("----lookObject end-----");
    }

    public static void lookError(String error) {
        if (enabled && error != null) Log.e("---LOOK---", error);
    }

    /**
     * 查看所有实体类中周期为get的方法
     */
    public static void lookMethods(String msg, Object o) {
        DebugLog.lookDebug("----" + msg + " start-----");
        Object value;
        try {
            // Only methods declared on the class itself are scanned. A null object fails here and
            // is caught below, so the start and end markers are still logged.
            for (Method m : o.getClass().getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getName().startsWith("get")) {
                    try {
                        // The method is invoked with no arguments, so a get method that takes
                        // parameters throws and is skipped without any output.
                        value = m.invoke(o);
                        DebugLog.lookDebug(m.getName() + ":" + value);
                    } catch (Exception ignored) {
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.lookDebug("----" + msg + " end-----");
    }

    public static void logError(String title, String body) {
        if (enabled && body != null) Log.e(title, body);
    }

    /**
     * 查看所有实体类中周期为get的方法
     */
    public static void lookObjectMethods(Object o) {
        lookMethods("lookObjectGetMethods", o);
    }

    public static void lookDebug(String msg) {
        DebugLog.logDebug("---LOOK---", msg);
    }

    public static void logDebug(String title, String body) {
        if (enabled && body != null) Log.d(title, body);
    }
}
