/*
 * Static holder of login state and small per-install flags, and init must run before any call that
 * touches prefs. The token is kept separately through SpUtils. User info, operation flags, guide,
 * install, city and device id live in the USER_INFO preferences. The current user is cached in
 * memory after saveUserInfo or the first getUserInfo.
 */
package com.zenbelor.epin.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.imsdk.TIMManager;
import com.umeng.analytics.MobclickAgent;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.JsonUtils;
import com.zenbelor.aitframework.utils.SpUtils;
import com.zenbelor.epin.activity.LoginActivity;
import com.zenbelor.epin.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里存取用户的所有与登录有关的信息.
 * 登录状态(包括Token,UserInfo),新手引导信息,第一次安装信息,操作权限信息,与用户的最近一次城市信息.
 */
public class UserSession {
    private static SharedPreferences prefs;
    private static UserInfo currentUser;
    private static String showGuideKey="needShowGuide";
    public static void init(Context applicationContext) {
        prefs = applicationContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(UserInfo user) {
        currentUser = user;
        // The same composed key is read back by getUserInfoJson and loadUserInfo, so changing it
        // in one place orphans the stored user. apply writes asynchronously, unlike the commit
        // calls elsewhere.
        prefs.edit().putString("223i3"+"user_info"+"_value"+"32323", currentUser.toJSONString()).apply();
        MobclickAgent.onProfileSignIn(user.id+"");
    }

    public static void saveToken(String token)
    {
        SpUtils.putString("user_token", token);
    }

    /**
     * Login status is only the presence of a non-empty token. User info is not consulted.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return SpUtils.getString("user_token", "");
    }

    /**
     * Returns the login state, and when it is false LoginActivity is also started.
     */
    public static boolean checkLogin(Context context) {
        boolean login=isLoggedIn();
        if (!login) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return login;
    }

    public static boolean isCurrentUser(String userId) {
        return TextUtils.equals(userId, getUserId());
    }

    public static void logout() {
        // Only the token is cleared. currentUser and the saved user JSON remain, so getUserInfo
        // still returns the last user after logout.
        UserSession.saveToken("");
        TIMManager.getInstance().logout(new DefaultTimCallBack("logout")
        {
            @Override
            public void onSuccess() {
                DebugLog.lookDebug("退出登录成功");
            }
        });
        MobclickAgent.onProfileSignOff();
    }

    public static void clearOperationFlag(String code) {
        prefs.edit().remove("operation_" + code).commit();
    }

    public static UserInfo getUserInfo() {
        if (currentUser == null) {
            // Loaded lazily. If loading yields null, the next call tries again.
            currentUser = loadUserInfo();
        }
        return currentUser;
    }


    public static boolean isOperationEnabled(String operation) {
        // Operations default to enabled: a code never disabled returns true, and
        // clearOperationFlag restores that default.
        return prefs.getBoolean("operation_" + operation, true);
    }

    public static String getUserId() {
        // Before any user info is saved there is no id, and no user id matches "".
        return getUserInfo() == null ? "" : getUserInfo().id + "";
    }

    public static void disableOperation(String code) {
        prefs.edit().putBoolean("operation_" + code, false).commit();
    }

    public static String getUserInfoJson() {
        return prefs.getString("223i3"+"user_info"+"_value"+"32323", "");
    }

    public static void saveUserCity(String city) {
        prefs.edit().putString("user_city", city).commit();
    }

    public static void saveDeviceId(String deviceId) {
        prefs.edit().putString("deviceId", deviceId).commit();
    }

    public static boolean needShowGuide() {
        // The guide flag and firstInstall both default to true until marked, so a fresh install
        // sees both as pending.
        return prefs.getBoolean(showGuideKey,true);
    }

    public static void markGuideShown() {
        prefs.edit().putBoolean(showGuideKey,false).commit();
    }

    public static String getUserCity() {
        // Default city used when none has been saved.
        return prefs.getString("user_city", "上海市");
    }

    public static boolean isFirstInstall() {
        return prefs.getBoolean("firstInstall", true);
    }

    public static void markInstalled() {
        prefs.edit().putBoolean("firstInstall", false).commit();
    }

    public static String getDeviceId() {
        return prefs.getString("deviceId", "");
    }

    private static UserInfo loadUserInfo() {
        UserInfo userInfo = null;
        try {
            // A JSONException is printed and null is returned, which getUserInfo treats as not yet
            // loaded.
            userInfo = JsonUtils.fromJson(
                    UserInfo.class,
                    new JSONObject(prefs.getString("223i3"+"user_info"+"_value"+"32323", ""))
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

}
