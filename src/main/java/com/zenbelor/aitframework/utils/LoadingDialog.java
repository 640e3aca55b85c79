package com.zenbelor.aitframework.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenbelor.aitframework.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoadingDialog {
    private static String defaultTag = "default_dialog_tag";

    /**
     * One stored dialog per tag. Showing again with a tag already in use dismisses and replaces
     * the stored dialog for that tag.
     */
    private static Map<String, Dialog> dialogs = new ConcurrentHashMap<String, Dialog>();//Key dialog's tag

    public static LoadingDialogBuilder builder(){
        return new LoadingDialogBuilder();
    }

    /**
     * An unknown tag, or a dialog that is no longer showing, is a no-op. A null tag throws
     * NullPointerException from the ConcurrentHashMap.
     */
    public static void dismiss(String tag) {
        Dialog dialog = dialogs.get(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialogs.remove(tag);
        }
    }

    public static void dismissDefault(){
        dismiss(defaultTag);
    }

    public static class LoadingDialogBuilder{
        /**
         * Dialogs shown without setTag share this tag, which dismissDefault closes.
         */
        private String tag = LoadingDialog.defaultTag;
        private String message = "加载中...";
        private boolean cancelable = true; // 默认true

        private LoadingDialogBuilder(){}

        /**
         * Public, so a configured dialog can be built without being stored under a tag.
         */
        public Dialog createDialog(Context context) {
            Dialog dialog = new Dialog(context, R.style.dialog_style);
            View parent = View.inflate(context, R.layout.layout_dialog_progress, null);
            dialog.setContentView(parent);
            dialog.setCancelable(cancelable);
            TextView tv_message = (TextView) parent.findViewById(R.id.tv_message);
            tv_message.setText(message);
            return dialog;
        }

        public LoadingDialogBuilder disableCancel(){
            this.cancelable = false;
            return this;
        }

        public LoadingDialogBuilder setTag(String tag){
            this.tag = tag;
            return this;
        }

        public LoadingDialogBuilder setMessage(String message){
            this.message = message;
            return this;
        }

        public void show(Context context){
            // The dialog is stored only after show() succeeds. Any exception has its stack trace printed. A null
            // tag makes put throw after the dialog is already visible.
            try {
                Dialog dialog = createDialog(context);
                dialog.show();
                Dialog replaced = dialogs.put(tag, dialog);
                if (replaced != null && replaced.isShowing()) {
                    replaced.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
