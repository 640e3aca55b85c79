/*
 * Shows short toasts through one shared Toast. The first call creates it from the application
 * context, and later calls change its text and show it again, so a new message replaces the
 * current one. Errors are printed and logged rather than thrown.
 */
package com.zenbelor.aitframework.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                toast.setText(msg);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("---LOOK---", e.getMessage());
        }
    }
}
