/*
 * Shows a bottom-sheet dialog of share buttons and turns the tapped button into a ShareTarget
 * handed to the listener. The constructor inflates the layout, binds the views and click handler
 * through ButterKnife, and then sets the view as the dialog content, so show and showTitle work
 * right after construction. The caller chooses what to share by calling share on the target it
 * receives.
 */
package com.zenbelor.epin.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenbelor.epin.R;
import com.zenbelor.epin.common.UiUtils;

public class ShareDialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_line)
    View tvLine;
    private Activity activity;
    private Dialog dialog;
    private ShareTargetListener shareListener;

    public ShareDialog(Activity activity, ShareTargetListener shareListener) {
        this.activity = activity;
        this.shareListener = shareListener;
        dialog = UiUtils.createBottomDialog(activity);
        View view = View.inflate(activity, R.layout.layout_dialog_share, null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Fills in the title and makes both it and the divider line visible.
     */
    public void showTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        tvLine.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btn_wx, R.id.btn_py, R.id.btn_weibo, R.id.btn_qq, R.id.btn_qqzone, R.id.btn_cancel})
    public void onViewClicked(View view) {
        // The dialog closes before dispatch, so cancel needs no work of its own and the listener
        // runs with the sheet already gone.
        dialog.dismiss();
        switch (view.getId()) {
            case R.id.btn_wx:
                // Each tap creates a new target. The two WeChat buttons differ only in scene: chat
                // session or timeline.
                shareListener.onTargetSelected(new WeChatShareTarget(activity, SendMessageToWX.Req.WXSceneSession));
                break;
            case R.id.btn_py:
                shareListener.onTargetSelected(new WeChatShareTarget(activity, SendMessageToWX.Req.WXSceneTimeline));
                break;
            case R.id.btn_weibo:
                shareListener.onTargetSelected(new WeiboShareTarget(activity));
                break;
            case R.id.btn_qq:
                shareListener.onTargetSelected(new QqShareTarget(activity, 2));
                break;
            case R.id.btn_qqzone:
                shareListener.onTargetSelected(new QqShareTarget(activity, 1));
                break;
            case R.id.btn_cancel:
                break;
        }
    }

    public interface ShareTargetListener {
        void onTargetSelected(ShareTarget target);
    }
}
