// Stand-in for the yanzhenjie AlertDialog builder (called a_2): title, message, positive and negative buttons, show.
package com.yanzhenjie.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2 {
    private final AlertDialog.Builder builder;

    private a_2(Context context) {
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public a_2 b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog b() {
        return builder.show();
    }
}
