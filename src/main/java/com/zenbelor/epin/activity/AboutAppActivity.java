/*
 * Shows the app's version and handles two buttons: one asks the server for a newer release, the
 * other opens the app's market listing. The update check shows a loading dialog, sends the
 * hardcoded version code 7 and name "2.1.4" through AppApi, and closes the dialog in onResult. If
 * the reply's update flag is set, a dialog shows the new version's name and description, and
 * confirming it opens a fixed APK download address in whatever app handles the URL. If the flag is
 * not set, a toast reports that the app is current.
 */
package com.zenbelor.epin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelor.aitframework.core.ApiError;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.SimpleCallback;
import com.zenbelor.aitframework.utils.DialogFactory;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.api.AppApi;
import com.zenbelor.epin.bean.VersionInfoBean;
import com.zenbelor.epin.common.UiUtils;

import retrofit2.Call;

/**
 * 「关于应用」页面。
 */
public class AboutAppActivity extends BaseActivity {

    @BindView(R.id.tv_version_name)
    TextView tvVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // Binding must come after setContentView so the layout's views exist; it fills
        // tvVersionName and wires the click handler below.
        ButterKnife.bind(this);
        // This text and the "2.1.4" sent with the update check are separate literals, so a version
        // change must edit both.
        tvVersionName.setText("Version 2.1.4");
    }

    @OnClick({R.id.btn_update, R.id.btn_rating})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                LoadingDialog.builder().show(activity);
                // Version code 7 and name "2.1.4" go out as the version_code and current_version
                // query parameters; the reply is parsed into VersionInfoBean.
                ApiManager.createService(AppApi.class).getLatestVersion(7, "2.1.4").enqueue(new SimpleCallback<VersionInfoBean>() {

                    @Override
                    public void onSuccess(VersionInfoBean versionInfoBean) {
                        // The server decides whether an update exists; the client does not compare
                        // versions itself.
                        if (versionInfoBean.update) {
                            DialogFactory.create(activity)
                                    .setContent("发现新版本：" + versionInfoBean.name + "\n\n" + versionInfoBean.description)
                                    .setSureListener(new Runnable() {
                                        @Override
                                        public void run() {
                                            // startActivity throws if no installed app can handle
                                            // the VIEW intent; catching it shows a toast instead
                                            // of crashing.
                                            try {
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("https://www.maps.example/download/android/app-latest.apk"));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ToastUtils.showToast(activity, "无法打开浏览器");
                                            }
                                        }
                                    }).show();
                        } else {
                            ToastUtils.showToast(activity, "当前已是最新版本");
                        }
                    }

                    @Override
                    public void onResult(Call<VersionInfoBean> call, ApiError error) {
                        LoadingDialog.dismissDefault();
                        // A failed check shows the error; showError does nothing for null.
                        UiUtils.showError(activity, error);
                    }
                });
                break;
            case R.id.btn_rating:
                // The package name identifies this app's listing in the market; the third argument
                // is left null.
                UiUtils.openMarket(activity, getPackageName(), null);
                break;
        }
    }
}
