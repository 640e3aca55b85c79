/*
 * Builds a Dialog themed with R.style.dialog_style whose whole content is the given view; size,
 * cancelling and dismissal are left to the caller.
 */
package com.zenbelor.epin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zenbelor.epin.R;

public class DialogUtils {

    /**
     * Returned unshown; the caller calls show().
     */
    public static Dialog createDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.dialog_style);
        dialog.setContentView(view);
        return dialog;
    }
}
