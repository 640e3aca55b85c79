/*
 * Sends free-text feedback: the commit button posts the input as a FeedbackCommitInfo and closes
 * the screen when the server accepts it. A loading dialog covers the request and is dismissed in
 * onFinish, which runs for both outcomes.
 */
package com.zenbelor.epin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.FeedbackCommitInfo;

import retrofit2.Call;

public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.et_input)
    EditText etInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        // Empty input is ignored without any message or request.
        if (!TextUtils.isEmpty(etInput.getText())) {
            LoadingDialog.builder().show(activity);
            ApiManager.createService(MapApi.class)
                    .submitFeedback(new FeedbackCommitInfo(etInput.getText().toString()))
                    .enqueue(new ErrorHandlingCallback<okhttp3.ResponseBody>() {
                        // Errors are reported in onFinish through the failed flag, so nothing is
                        // shown here.
                        @Override
                        public void onError(int i, String s) {

                        }

                        // The failure toast appears only when failed is true, while the default
                        // loading dialog is dismissed in every case.
                        @Override
                        public void onFinish(Call<okhttp3.ResponseBody> call, boolean failed) {
                            if (failed) {
                                ToastUtils.showToast(activity, "提交失败，请稍候重试");
                            }
                            LoadingDialog.dismissDefault();
                        }

                        @Override
                        public void onSuccess(okhttp3.ResponseBody ret) {
                            // On success the screen closes and the typed text is discarded.
                            ToastUtils.showToast(activity, "提交成功，感谢您的反馈");
                            finish();
                        }
                    });
        }
    }
}
