// Stand-in for the yanzhenjie AlertDialog builder: title, message, positive and negative buttons, show.
package com.yanzhenjie.alertdialog;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    private final android.app.AlertDialog.Builder builder;

    private AlertDialog(Context context) {
        builder = new android.app.AlertDialog.Builder(context).setCancelable(false);
    }

    public static AlertDialog build(Context context) {
        return new AlertDialog(context);
    }

    public AlertDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public android.app.AlertDialog show() {
        return builder.show();
    }
}
