/*
 * Runs the launch sequence. onCreate goes full screen, adds READ_PHONE_STATE to the request on
 * partner builds, then calls checkPermissions. That method either goes straight to the privacy
 * check or asks the permission library for permissionsToRequest under request code 1001. The
 * result comes back through onRequestPermissionsResult as onSucceed or onFailed, and both continue
 * only once requiredPermissions are held. checkPrivacyConsent shows a consent dialog on first
 * install, and jumpToMainOrGuide waits 1800 ms before opening the guide or main screen and
 * finishing.
 */
package com.zenbelor.epin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.ThreadUtils;
import com.zenbelor.epin.App;
import com.zenbelor.epin.MainActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.api.AppApi;
import com.zenbelor.epin.common.BuildUtils;
import com.zenbelor.epin.common.EmptyCallback;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launcher screen. It checks permissions, shows a one-time privacy consent dialog, then opens the
 * guide or the main screen after a pause. onSucceed and onFailed below are the overrides of
 * com.yanzhenjie.permission.PermissionListener.
 */
public class LauncherActivity extends BaseActivity implements com.yanzhenjie.permission.PermissionListener {
    @BindView(R.id.channel_logo)
    ImageView channelLogo;

    /**
     * The permissions that decide whether launch can go on. Both callbacks test this array, not
     * permissionsToRequest, so a denied READ_PHONE_STATE alone does not stop the app.
     */
    private final String[] requiredPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Not final, because onCreate appends READ_PHONE_STATE when BuildUtils.isPartnerBuild().
     * The request can then cover three permissions while only requiredPermissions gates the flow.
     */
    private String[] permissionsToRequest = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Fills textView with the consent wording and appends two ClickableSpan links, each opening
     * WebViewActivity with its own title and page. The plain text before, between and after the
     * links is added with append, so it stays unstyled.
     */
    private void setAgreementText(TextView textView) {
        textView.setText("请你务必审慎阅读，充分理解\"服务协议\"和\"隐私政策\"各条款。包括但不限于：为了向你提供地图制作、内容分享等服务，我们需要收集你的位置信息、操作日志等个人信息。\n" +
                "你可阅读");

        SpannableString spannableString = new SpannableString("《服务协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(activity, "HelloMap服务协议", "https://m-staging.app.example/#/terms");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the link gets only the light_blue color and no underline
                // is set here.
                ds.setColor(getResources().getColor(R.color.light_blue));
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString);

        spannableString = new SpannableString("《隐私保护指南》");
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
        textView.append("和");
        textView.append(spannableString);
        textView.append("了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。");

        // Without LinkMovementMethod the spans are drawn, but taps on them never reach their
        // onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 首次安装隐私声明
     */
    private void showFirstDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_first, null);
        final Dialog dialog = DialogUtils.createDialog(activity, view);
        // Not cancelable, so back or an outside tap cannot close it; the user must press one of
        // the two buttons.
        dialog.setCancelable(false);
        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        setAgreementText(textView);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog and finishes the launcher without calling
                // UserSession.markInstalled.
                dialog.cancel();
                finish();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is recorded first. jumpToMainOrGuide only posts a delayed task, so the
                // dismiss below runs at once and the launcher stays visible for the delay.
                UserSession.markInstalled();
                jumpToMainOrGuide();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reached from checkPermissions when everything is already granted, and from onSucceed and
     * onFailed once the required permissions are held.
     */
    private void checkPrivacyConsent() {
        if (UserSession.isFirstInstall())
            showFirstDialog();
        else
            jumpToMainOrGuide();
    }

    /**
     * The guide takes priority. MainActivity opens only when checkLogin returns true, and finish
     * runs in all three cases.
     */
    private void jumpToMainOrGuide() {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserSession.needShowGuide()) {
                    startActivity(new Intent(activity, GuideActivity.class));
                } else if (UserSession.checkLogin(activity)) {
                    startActivity(new Intent(activity, MainActivity.class));
                }
                finish();

                // Runs after finish. A partner build with a non-empty stored device id sends
                // startApp, with EmptyCallback as its callback.
                if (BuildUtils.isPartnerBuild() && !TextUtils.isEmpty(UserSession.getDeviceId())) {
                    ApiManager.createService(AppApi.class)
                            .startApp().enqueue(new EmptyCallback());
                }
            }
        }, 1800L);
    }

    /**
     * Checks permissionsToRequest, so on a partner build a missing READ_PHONE_STATE starts the
     * request even when both required permissions are held.
     */
    private void checkPermissions() {
        if (com.yanzhenjie.permission.AndPermission.hasPermission(this, permissionsToRequest)) {
            checkPrivacyConsent();
        } else {
            requestPermissions();
        }
    }

    /**
     * 1001 is the request code the library passes to onSucceed and onFailed; onFailed also uses it
     * for the settings dialog.
     */
    private void requestPermissions() {
        com.yanzhenjie.permission.AndPermission.with(this).permission(permissionsToRequest).requestCode(1001).send();
    }

    @SuppressLint("HardwareIds")
    public String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            boolean hasPermission = com.yanzhenjie.permission.AndPermission.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (hasPermission) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = telephonyManager.getImei();
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                }
            }
        }
        return imei;
    }

    /**
     * Logs each granted permission, then continues only if both requiredPermissions are held,
     * calling initX5 on App before the privacy check.
     */
    @Override
    public void onSucceed(int requestCode, List<String> grantedPermissions) {
        for (String grantedPermission : grantedPermissions) {
            DebugLog.lookDebug("grantPermission:" + grantedPermission);
        }
        DebugLog.lookDebug("onSucceed!!!!");

        if (com.yanzhenjie.permission.AndPermission.hasPermission(this, requiredPermissions)) {
            ((App) getApplication()).initX5();
            checkPrivacyConsent();
        }

        // Tested apart from the launch condition. getImei is called twice here, once for the log
        // line and once for the value passed to saveDeviceId.
        if (com.yanzhenjie.permission.AndPermission.hasPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            DebugLog.lookDebug("getDeviceId(this):" + getImei(this));
            UserSession.saveDeviceId(getImei(this));
        }
    }

    @Override
    protected void finishWithReason(String reason) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Handles denial in three ways. If requiredPermissions are still held, launch goes on as in
     * onSucceed. If any denied permission is always denied, the library's settings dialog opens,
     * and its cancel button finishes the activity. Otherwise a notice offers to ask again through
     * requestPermissions, and refusing finishes the activity.
     */
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        for (String deniedPermission : deniedPermissions) {
            DebugLog.lookDebug("deniedPermission:" + deniedPermission);
        }

        // The device id is saved here too, since READ_PHONE_STATE can be granted while another
        // permission was denied.
        if (com.yanzhenjie.permission.AndPermission.hasPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            UserSession.saveDeviceId(getImei(this));
        }

        if (com.yanzhenjie.permission.AndPermission.hasPermission(this, requiredPermissions)) {
            ((App) getApplication()).initX5();
            checkPrivacyConsent();
        } else if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(this, 1001)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        } else {
            com.yanzhenjie.alertdialog.AlertDialog.build(activity)
                    .setTitle("温馨提示")
                    .setMessage("你已拒绝过必要权限，没有相关必要权限将无法继续使用本应用。")
                    .setPositiveButton("同意授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started again while the task is already running: just close this instance
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            // Returning skips setContentView, ButterKnife.bind and the permission flow for this
            // duplicate instance.
            finish();
            return;
        }

        // From API 19 the layout extends under the system bars and both bars are hidden;
        // IMMERSIVE_STICKY lets a swipe show them briefly before they hide again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_launcher);
        // Must follow setContentView, because the lookup of channel_logo runs in the inflated
        // layout.
        ButterKnife.bind(this);

        if ("northwind".equals("qihu360")) {
            channelLogo.setVisibility(View.VISIBLE);
            channelLogo.setImageResource(R.drawable.logo_360);
        } else {
            channelLogo.setVisibility(View.GONE);
        }

        if (BuildUtils.isPartnerBuild()) {
            List<String> permissionList = new ArrayList<>(Arrays.asList(permissionsToRequest));
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionsToRequest = permissionList.toArray(new String[0]);
            // At startup the id is saved only when none is stored and READ_PHONE_STATE is already
            // granted; otherwise the permission callbacks save it.
            if (TextUtils.isEmpty(UserSession.getDeviceId()) && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                UserSession.saveDeviceId(getImei(activity));
            }
        }

        // Runs last, so the request uses the possibly extended permissionsToRequest.
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to the permission library together with this activity, which
        // implements com.yanzhenjie.permission.PermissionListener.
        com.yanzhenjie.permission.AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
