// Stand-in for the Tencent IM SDK's TIMManager: the signed-in session of the in-process IM server (TIMServer).
package com.tencent.imsdk;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    final Set<String> signedInBefore = new HashSet<>();
    String loginUser = "";
    TIMConnListener connListener;

    public static TIMManager getInstance() { return instance; }

    /**
     * Only the connection listener is kept from the config, so any other listener set on it is
     * never called here, whereas the SDK's user config also delivers user-status, group-event and
     * refresh callbacks.
     */
    public void setUserConfig(TIMUserConfig config) { connListener = config.connListener; }

    public void login(String id, String sig, TIMCallBack cb) {
        signIn(id, TextUtils.isEmpty(id) || TextUtils.isEmpty(sig) ? 6017 : sig.equals(TIMServer.sigs.get(id)) ? 0 : 70003, cb);
    }

    /** Works only for an id that signed in with a signature earlier in this process. */
    public void autoLogin(String id, TIMCallBack cb) { signIn(id, signedInBefore.contains(id) ? 0 : 6026, cb); }

    private void signIn(String id, int code, TIMCallBack cb) {
        if (code == 0 && !TIMServer.connected) code = 6200;
        if (code == 0) {
            loginUser = id;
            signedInBefore.add(id);
            TIMServer.profile(id);
            TIMServer.post(new Runnable() {
                @Override
                public void run() {
                    if (connListener != null) connListener.onConnected();
                }
            });
        }
        TIMServer.reply(cb, code);
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        TIMServer.pending.clear();
        TIMServer.reply(cb, 0);
    }

    public String getLoginUser() { return loginUser; }

    /**
     * The type argument is ignored and every conversation behaves as a group conversation, whereas
     * the SDK also keys conversations by type, such as one-to-one chats.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) { return new TIMConversation(peer); }

    public void addMessageListener(TIMMessageListener listener) { listeners.add(listener); }

    public void removeMessageListener(TIMMessageListener listener) { listeners.remove(listener); }
}
