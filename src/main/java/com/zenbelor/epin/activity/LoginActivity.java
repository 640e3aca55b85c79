/*
 * Handles phone-number login. The next button checks the number, then requestVerifyCode asks
 * AppApi to send an SMS code and opens InputVerifyCodeActivity with the number, plus the server's
 * error detail when the request fails. onCreate builds the agreement footer with two clickable
 * links and registers the finish receiver that onDestroy unregisters. The WeChat button sends an
 * OpenSDK authorization request instead.
 */
package com.zenbelor.epin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.StringUtils;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.api.AppApi;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;

    /**
     * Shows the loading dialog, prefixes +86 to the typed digits (13800000000 becomes
     * +8613800000000) and enqueues sendSmsCode. InputVerifyCodeActivity receives that full string
     * in both outcomes.
     */
    private void requestVerifyCode() {
        LoadingDialog.builder().show(activity);
        final String phoneNumber = "+86" + etPhone.getText().toString();
        ApiManager.createService(AppApi.class).sendSmsCode(phoneNumber).enqueue(new ErrorHandlingCallback<ResponseBody>() {
            @Override
            public void onError(int code, String errorMsg) throws JSONException {
                JSONObject jsonObject = new JSONObject(errorMsg);
                startActivity(new Intent(activity, InputVerifyCodeActivity.class).putExtra("phoneNumber", phoneNumber).putExtra("errorMsg", jsonObject.getString("detail")));
            }

            @Override
            public void onFinish(Call<ResponseBody> call, boolean isError) {
                // Closes the loading dialog from requestVerifyCode whatever the outcome. tvError
                // is only ever made visible here, never hidden again by this class.
                if (isError) {
                    tvError.setVisibility(View.VISIBLE);
                }
                LoadingDialog.dismissDefault();
            }

            @Override
            public void onSuccess(ResponseBody data) {
                startActivity(new Intent(activity, InputVerifyCodeActivity.class).putExtra("phoneNumber", phoneNumber));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Built like the launcher's consent text: a plain prefix, then two light_blue
        // ClickableSpan links joined by plain text, made tappable by LinkMovementMethod.
        tvBottom.setText("登录/注册即代表同意");
        SpannableString spannableString = new SpannableString("HelloMap服务协议");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(activity, "HelloMap服务协议", "https://m-staging.app.example/#/terms");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.light_blue));
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBottom.append(spannableString);

        spannableString = new SpannableString("隐私保护指南");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(activity, "隐私保护指南", "https://m-staging.app.example/#/privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.light_blue));
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBottom.append("及");
        tvBottom.append(spannableString);
        tvBottom.setMovementMethod(LinkMovementMethod.getInstance());

        registerDefaultFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }

    @OnClick({R.id.btn_next, R.id.btn_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Checks the raw input, before requestVerifyCode adds the +86 prefix.
                if (StringUtils.isPhoneNumber(etPhone.getText().toString())) {
                    requestVerifyCode();
                } else {
                    ToastUtils.showToast(activity, "请输入合法的电话号码");
                }
                break;
            case R.id.btn_wechat:
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
// 将应用的appId注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
                // Asks for snsapi_userinfo with a fixed state string. sendReq only hands the
                // request to WeChat, and this method returns without waiting for a reply.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                api.sendReq(req);
                break;
        }
    }
}
