/*
 * Resolves a user id to a UserInfo through a callback. The signed-in user comes from UserSession.
 * Anyone else comes from the IM SDK's profile lookup, reduced to id, nickname and avatar. A null
 * result means the lookup failed or returned no profile. One shared instance is built from the
 * application context.
 */
package com.zenbelor.epin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.zenbelor.aitframework.utils.ThreadUtils;
import com.zenbelor.epin.bean.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * 获取用户资料：当前用户直接返回本地信息，其他用户从IM服务器获取
 */
public class OtherUserInfoCache {

    private SharedPreferences prefs;
    private static OtherUserInfoCache instance = null;

    private OtherUserInfoCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("OTHER_USER_INFO", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked creation. Any context passed after the first call is ignored.
     */
    public static OtherUserInfoCache getInstance(Context context) {
        if (instance == null) {
            synchronized (OtherUserInfoCache.class) {
                if (instance == null) {
                    instance = new OtherUserInfoCache(context);
                }
            }
        }
        return instance;
    }

    public void fetchUserInfo(String userId, final UserInfoCallback callback) {
        // Every "ait" substring is removed, so "ait123" becomes "123". The result is compared with
        // the current user's id and, for other users, must parse as an int.
        final String id = userId.replace("ait", "");
        if (TextUtils.equals(id, UserSession.getUserInfo().id + "")) {
            // The current user's info is handed to ThreadUtils.post instead of being delivered
            // inline.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUserInfo(UserSession.getUserInfo());
                }
            });
        } else {
            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(id), false, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int i, String s) {
                    callback.onUserInfo(null);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> profiles) {
                    handleProfiles(profiles);
                }

                /**
                 * 将IM返回的用户资料转换为UserInfo
                 *
                 */
                public void handleProfiles(List<TIMUserProfile> timUserProfiles) {
                    if (timUserProfiles != null && timUserProfiles.size() > 0) {
                        // Only the first profile is used, since the request names a single id.
                        TIMUserProfile userProfile = timUserProfiles.get(0);
                        UserInfo userInfo = new UserInfo();
                        // Integer.parseInt throws on an id that is not numeric after stripping.
                        userInfo.id = Integer.parseInt(id);
                        userInfo.profile = new UserInfo.ProfileBean();
                        userInfo.profile.nickname = userProfile.getNickName();
                        userInfo.profile.avatar = userProfile.getFaceUrl();
                        callback.onUserInfo(userInfo);
                    } else {
                        callback.onUserInfo(null);
                    }
                }
            });
        }
    }

    public interface UserInfoCallback {
        void onUserInfo(UserInfo userInfo);
    }

}
