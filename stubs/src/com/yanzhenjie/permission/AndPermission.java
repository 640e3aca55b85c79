// Stand-in for AndPermission: permission checks, requests and results through the platform, and the settings dialog.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {
    public static boolean hasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** True when a denied permission has no rationale to show, i.e. the user chose "don't ask again". */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String p : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return true;
        }
        return false;
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        // An empty result means the request was interrupted: nothing was granted.
        if (denied.isEmpty() && !granted.isEmpty()) listener.onSucceed(requestCode, granted);
        else listener.onFailed(requestCode, denied);
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    public static class Request {
        private final Activity activity;
        private String[] permissions = new String[0];
        private int requestCode;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Unlike AndPermission, which reports success at once when every permission is already
         * granted, this stub always sends the platform request, so the result comes back only
         * through onRequestPermissionsResult.
         */
        public void send() {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static class SettingDialog {
        private final AlertDialog.Builder builder;

        SettingDialog(final Activity activity, final int requestCode) {
            builder = new AlertDialog.Builder(activity).setCancelable(false)
                    .setTitle("权限申请失败")
                    .setMessage("您拒绝了必要的权限，请在设置中为本应用授权后再使用。")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
                        }
                    });
        }

        public SettingDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public void show() {
            builder.show();
        }
    }
}
