/*
 * Handles the settings rows in one onClick switch keyed by view id. The shown cache size is
 * recomputed from getCacheDir only on creation and after each clearing, not when the user returns
 * to the screen.
 */
package com.zenbelor.epin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.common.WebUrls;
import com.zenbelor.epin.utils.FileUtils;

/**
 * 设置: about, clear cache, account deletion, sign out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        showCacheSize();
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        findViewById(R.id.ll_unregister).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    private void showCacheSize() {
        // FileUtils.getFolderSize totals the cache directory, and formatFileSize turns that total
        // into display text.
        tvCacheSize.setText(FileUtils.formatFileSize(FileUtils.getFolderSize(getCacheDir())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_about:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.ll_clear_cache:
                FileUtils.deleteDirectory(getCacheDir());
                // Measured again after deleting, so the label shows what remains.
                showCacheSize();
                break;
            case R.id.ll_unregister:
                WebViewActivity.start(this, "注销账号", WebUrls.getUnregisterUrl());
                break;
            case R.id.btn_logout:
                UserSession.logout();
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back
                // cannot return to screens of the signed-out user.
                startActivity(new Intent(this, LauncherActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
        }
    }
}
