/*
 * Lets the user type an SMS verification code split across the EditText children of llEt, then
 * logs in with it. Each typed character moves focus to the next box. Once the last box is filled
 * and no box is empty, the keyboard hides and verifyLogin sends the phone number with the joined
 * code; on success it saves the token and opens MainActivity. A CountdownHelper keeps tvCountdown
 * unclickable until it ends, after which a tap calls requestCode and restarts it. countdownSeconds
 * starts at 60, may be shortened from an intent error message, and returns to 60 after a
 * successful resend.
 */
package com.zenbelor.epin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.StringUtils;
import com.zenbelor.epin.MainActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.api.AppApi;
import com.zenbelor.epin.bean.LoginResult;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.utils.CountdownHelper;
import com.zenbelor.epin.utils.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class InputVerifyCodeActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.ll_et)
    LinearLayout llEt;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.tv_error)
    TextView tvError;
    private String phoneNumber;
    private List<EditText> codeInputs;
    /**
     * Length of the next countdown; read each time startCountdown runs.
     */
    private int countdownSeconds = 60;
    private CountdownHelper countDownTimer;

    /**
     * countDownTimer must already exist (it is created in onCreate). While ticking, tvCountdown is
     * not clickable, so requestCode can only be triggered after onFinish.
     */
    private void startCountdown() {
        countDownTimer.start(new CountdownHelper.CountdownListener() {
            @Override
            public void onTick(int seconds) {
                String unit = StringUtils.colorText("秒后重新获取", getResources().getColor(R.color.text_gray));
                // Renders the remaining seconds followed by the unit text, which StringUtils
                // colors gray, as HTML.
                tvCountdown.setText(Html.fromHtml(seconds + unit));
                tvCountdown.setClickable(false);
            }

            @Override
            public void onFinish() {
                tvCountdown.setText("重新获取验证码");
                tvCountdown.setClickable(true);
            }
        }, countdownSeconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_verify_code);
        ButterKnife.bind(this);
        phoneNumber = getStringExtra("phoneNumber");
        tvPhone.setText(phoneNumber);
        codeInputs = new ArrayList<>();
        // Every child of llEt is cast to EditText, and the list follows the layout's child order.
        for (int i = 0; i < llEt.getChildCount(); i++) {
            codeInputs.add((EditText) llEt.getChildAt(i));
        }
        for (final EditText editText : codeInputs) {
            // Each watcher captures its box's fixed position for choosing where focus goes next.
            final int index = codeInputs.indexOf(editText);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clearing a box fires this with empty text; returning here stops focus from
                    // jumping and stops a login attempt.
                    if (editable.length() == 0) {
                        return;
                    }
                    // On the last box, login runs only if every box has text. With four boxes,
                    // typing in box index 3 while box 0 is empty just shows btnClear.
                    if (index == codeInputs.size() - 1) {
                        if (isCodeComplete()) {
                            UiUtils.hideKeyboard(activity);
                            verifyLogin();
                        }
                    } else {
                        codeInputs.get(index + 1).requestFocus();
                    }
                    btnClear.setVisibility(View.VISIBLE);
                }
            });
        }
        codeInputs.get(0).requestFocus();

        // An error message here shortens the first countdown to the first number in it between 1
        // and 59; otherwise the countdown stays at 60.
        String errorMsg = getStringExtra("errorMsg");
        if (!TextUtils.isEmpty(errorMsg)) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText("获取验证码过于频繁");
            countdownSeconds = parseCountdownSeconds(errorMsg);
        }

        // Must be created before startCountdown, which calls start on it.
        countDownTimer = new CountdownHelper();
        startCountdown();
    }

    @OnClick({R.id.btn_clear, R.id.tv_countdown})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                // Each setText fires afterTextChanged with empty text, which returns early, so the
                // reset causes no focus moves or login.
                for (EditText editText : codeInputs) {
                    editText.setText("");
                }
                codeInputs.get(0).requestFocus();
                btnClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_countdown:
                requestCode();
                break;
        }
    }

    private void verifyLogin() {
        LoadingDialog.builder().show(activity);
        ApiManager.createService(AppApi.class)
                .loginWithSmsCode(phoneNumber, collectCode())
                .enqueue(new ErrorHandlingCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult login) {
                        UserSession.saveToken(login.token);
                        startActivity(new Intent(activity, MainActivity.class));
                        finish();
                        broadcastFinish();
                        ImUtils.loginWithServerUser();
                    }

                    @Override
                    public void onError(int code, String errorMessage) throws JSONException {
                        // errorMessage must be JSON with a "detail" field, as in requestCode.
                        tvError.setText(new JSONObject(errorMessage).getString("detail"));
                    }

                    @Override
                    public void onFinish(Call<LoginResult> call, boolean error) {
                        // On failure tvError shows the reason that onError set.
                        if (error) {
                            tvError.setVisibility(View.VISIBLE);
                        }
                        LoadingDialog.dismissDefault();
                    }
                });
    }

    /**
     * Returns false on the first empty box; with no boxes at all it returns true.
     */
    private boolean isCodeComplete() {
        for (EditText editText : codeInputs) {
            if (editText.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the boxes in layout order, e.g. "1", "2", "3", "4" gives "1234".
     */
    private String collectCode() {
        StringBuilder builder = new StringBuilder();
        for (EditText editText : codeInputs) {
            builder.append(editText.getText().toString());
        }
        return builder.toString();
    }

    private void requestCode() {
        LoadingDialog.builder().show(activity);
        ApiManager.createService(AppApi.class)
                .sendSmsCode(phoneNumber)
                .enqueue(new ErrorHandlingCallback<ResponseBody>(){

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        tvError.setVisibility(View.GONE);
                        // A successful resend always uses the full 60 seconds, replacing any value
                        // shortened from errorMsg.
                        countdownSeconds = 60;
                        startCountdown();
                    }

                    @Override
                    public void onFinish(Call<ResponseBody> call, boolean error) {
                        LoadingDialog.dismissDefault();
                    }

                    @Override
                    public void onError(int code, String errorMessage) throws JSONException {
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        tvError.setText(jsonObject.getString("detail"));
                        tvError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Returns the first number in detail that is above 0 and below 60. For "wait 120 or 45", 120
     * is skipped and 45 is returned. If there is no such number it returns 60. It also returns 60
     * if a number too large for an int makes parseInt throw; the catch ends the scan even if a
     * later number would qualify.
     */
    public int parseCountdownSeconds(String detail) {
        try {
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher matcher = pattern.matcher(detail);
            while (matcher.find()) {
                Integer seconds = Integer.parseInt(matcher.group());
                if (seconds > 0 && seconds < 60) {
                    return seconds;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 60;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
