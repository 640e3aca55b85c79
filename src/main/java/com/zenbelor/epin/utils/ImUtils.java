/*
 * Helpers around the Tencent IM SDK that read what a TIMMessage carries and keep the IM login in
 * step with the app's user session. isOnlineMessage and describeMessage scan message elements in
 * order and stop at the first one they can interpret. autoLogin resumes the IM login for the saved
 * user, but only when no IM user is logged in. On a signature error it falls back to
 * loginWithServerUser, which fetches fresh user info, saves it to UserSession and then calls
 * loginWithSig.
 */
package com.zenbelor.epin.utils;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zenbelor.aitframework.core.ApiManager;
import retrofit2.Call;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.JsonUtils;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.CustomElementData;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.UserSession;

import java.io.UnsupportedEncodingException;

public class ImUtils {
    /**
     * autoLogin reads this as a guard and returns at once while it is true.
     */
    public static boolean loginInProgress = false;

    /**
     * Only the first custom element that parses decides the result. If parsing one throws, the
     * loop moves on to later elements, and when none parses the answer is false.
     */
    public static boolean isOnlineMessage(TIMMessage message) {
        boolean isOnlineMsg = false;
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem element = message.getElement(i);
            if (element instanceof TIMCustomElem) {
                try {
                    TIMCustomElem customElem = (TIMCustomElem) element;
                    return new CustomElementData(customElem.getData()).isOnLineMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isOnlineMsg;
    }

    /**
     * A charset lookup failure yields an empty string instead of an exception.
     */
    public static String decodeUtf8(byte[] data) {
        String str = "";
        try {
            str = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Builds a one-line preview, and the first text element's text wins. A custom element yields a
     * first-person sentence naming the added, deleted or edited point, or a fixed sentence for
     * reordering. Custom elements of other types, or whose body fails to parse, are skipped and
     * the scan goes on; with nothing usable, the fixed no-content text is returned.
     */
    public static String describeMessage(TIMMessage message) {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem element = message.getElement(i);
            if (element instanceof TIMTextElem) {
                return ((TIMTextElem) message.getElement(i)).getText();
            } else if (element instanceof TIMCustomElem) {
                try {
                    TIMCustomElem customElem = (TIMCustomElem) element;
                    CustomElementData elementData = new CustomElementData(customElem);
                    switch (elementData.getMsgType()) {
                        // Added and edited points carry a full point object under different keys,
                        // which is parsed to read its title; a deleted point carries only its
                        // title string.
                        case CustomElementData.MSG_TYPE_ADD_POINT:
                            return "我新增了一个点[" + (JsonUtils.fromJson(MapPointBean.class, elementData.getMsgBody().getJSONObject("point"))).title + "]";
                        case CustomElementData.MSG_TYPE_DELETE_POINT:
                            // optString gives an empty string when point_title is absent, so the
                            // result has empty brackets rather than an exception.
                            return "我删除了一个点[" + elementData.getMsgBody().optString("point_title") + "]";
                        case CustomElementData.MSG_TYPE_FINISH_EDIT_POINT:
                            return "我编辑了一个点[" + JsonUtils.fromJson(MapPointBean.class, elementData.getMsgBody().getJSONObject("point_data")).title + "]";
                        case CustomElementData.MSG_TYPE_RELIST_POINT:
                            return "我重新整理了一下地点顺序";
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "无内容";
    }

    public static void autoLogin() {
        if (loginInProgress) {
            return;
        }
        if (!UserSession.isLoggedIn()) {
            return;
        }
        UserInfo userInfo = UserSession.getUserInfo();
        // An empty login user from the SDK means no IM session is active, so login is tried only
        // then and only with a saved UserInfo. The numeric id is turned into a string by
        // concatenation.
        if (UserSession.isLoggedIn() && TextUtils.isEmpty(TIMManager.getInstance().getLoginUser()) && userInfo != null) {
            TIMManager.getInstance().autoLogin("" + userInfo.id, new TIMCallBack() {

                @Override
                public void onSuccess() {
                    DebugLog.lookDebug("TIM自动登录成功");
                }

                @Override
                public void onError(int i, String s) {
                    logTimError("login", i, s);
                    // Signature expired or invalid: log in again with a fresh one from the
                    // server, as the stored one may be the signature that just failed.
                    if (i == 6026 || i == 6208) {
                        loginWithServerUser();
                    }
                }
            });
        }
    }

    public static void logTimError(String tag, int errorCode, String errorInfo) {
        DebugLog.lookError(String.format("TIMError [%s]---->errorCode:%d  errorInfo:%s", tag, errorCode, errorInfo));
    }

    /**
     * Requests the current user from the server. On success the response replaces the saved
     * UserInfo before the IM login, and the login is skipped when the response has no im block or
     * signature. The error and finish callbacks do nothing, so a failed request leaves both the
     * session and the IM state as they were.
     */
    public static void loginWithServerUser() {
        ApiManager.createService(MapApi.class).getUserInfo()
                .enqueue(new ErrorHandlingCallback<UserInfo>() {

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onSuccess(UserInfo response) {
                if (response != null) {
                    UserSession.saveUserInfo(response);
                    if (response.im != null && response.im.sig != null) {
                        loginWithSig("" + response.id, response.im.sig);
                    }
                }
            }

            @Override
            public void onFinish(Call<UserInfo> call, boolean failed) {

            }
        });
    }

    /**
     * Explicit login with a server-issued signature; a failure here is only logged and not
     * retried.
     */
    private static void loginWithSig(String id, String sig) {
        TIMManager.getInstance().login(id, sig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                logTimError("login", i, s);
            }

            @Override
            public void onSuccess() {
                DebugLog.lookDebug("TIM登录成功");
            }
        });
    }
}
