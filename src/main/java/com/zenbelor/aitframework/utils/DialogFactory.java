/*
 * Builds a confirm dialog from layout_dialog_common, with a title, content text, a cancel button
 * and a confirm button. create returns a builder whose constructor inflates the layout and wires
 * both buttons. Setter calls chain on the same builder, and show displays the dialog. Each button
 * press runs its optional Runnable first and then dismisses the dialog.
 */
package com.zenbelor.aitframework.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbelor.aitframework.R;

public class DialogFactory {

    public static DialogBuilder create(Context context){
        return new DialogBuilder(context);
    }

    public static class DialogBuilder{
        private Dialog dialog;
        private DialogViews views;

        /**
         * Field initializers run before the constructor body, so this style is already set when
         * the Dialog is created.
         */
        private int styleRes = R.style.dialog_style;

        class DialogViews{
            TextView title, content, cancel, sure;

            DialogViews(View parent){
                title = (TextView) parent.findViewById(R.id.tv_title);
                content = (TextView) parent.findViewById(R.id.tv_content);
                cancel = (TextView) parent.findViewById(R.id.btn_cancel);
                sure = (TextView) parent.findViewById(R.id.btn_sure);
            }
        }

        public DialogBuilder(Context context){
            dialog = new Dialog(context, styleRes);
            View root = View.inflate(context, R.layout.layout_dialog_common, null);
            dialog.setContentView(root);
            views = new DialogViews(root);
            // Installing null listeners up front means both buttons dismiss the dialog even if the
            // caller never sets a listener. Setting a listener later replaces this handler.
            setCancelListener(null);
            setSureListener(null);
        }

        public DialogBuilder disableCancel(){
            // This blocks dismissal by the back key and by touches outside the dialog, but both
            // buttons still dismiss it.
            dialog.setCancelable(false);
            return this;
        }

        public DialogBuilder setCancelListener(final Runnable listener){
            views.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.run();
                    dialog.dismiss();
                }
            });
            return this;
        }

        public DialogBuilder setContent(String content){
            views.content.setText(content);
            return this;
        }

        public DialogBuilder hideCancelButton(){
            views.cancel.setVisibility(View.GONE);
            // The cast requires the confirm button's parent to be a FrameLayout, or it throws
            // ClassCastException. The gravity change moves the confirm button to the horizontal
            // center.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) views.sure.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            views.sure.setLayoutParams(lp);
            return this;
        }

        public DialogBuilder setSureListener(final Runnable listener){
            views.sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.run();
                    dialog.dismiss();
                }
            });
            return this;
        }

        public DialogBuilder setCancelText(String text){
            views.cancel.setText(text);
            return this;
        }

        public DialogBuilder setSureText(String text){
            views.sure.setText(text);
            return this;
        }

        public void show(){
            dialog.show();
        }

    }

}
