// Stand-in for the Tencent IM servers (not part of the SDK): in-process accounts, groups, history and connection behind the TIM* stand-ins; its public static methods let a run play the other members and let the backend stand-in keep accounts, groups and edit notices in step.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMServer {
    public static final String SYSTEM = "@TIM#SYSTEM";
    static final Map<String, TIMUserProfile> profiles = new ConcurrentHashMap<>();
    static final Map<String, String> sigs = new ConcurrentHashMap<>();
    static final Map<String, Group> groups = new ConcurrentHashMap<>();
    static final List<TIMMessage> pending = new CopyOnWriteArrayList<>();
    static boolean connected = true;
    private static long seq;

    static class Group {
        final Map<String, TIMGroupMemberInfo> members = Collections.synchronizedMap(new LinkedHashMap<String, TIMGroupMemberInfo>());
        final List<TIMMessage> history = new CopyOnWriteArrayList<>();
    }

    /** Signs out, drops message listeners and held messages; what the backend made (accounts, groups) stays. */
    public static void reset() {
        pending.clear();
        connected = true;
        TIMManager m = TIMManager.getInstance();
        m.loginUser = "";
        m.signedInBefore.clear();
        m.listeners.clear();
    }

    /** An IM account and the signature it signs in with (the backend makes them). */
    public static void account(String id, String sig) {
        sigs.put(id, sig);
        profile(id);
    }

    public static void setProfile(String id, String nickName, String faceUrl) {
        TIMUserProfile p = profile(id);
        p.nickName = nickName;
        p.faceUrl = faceUrl;
    }

    public static void createGroup(String groupId, String ownerId, String... memberIds) {
        Group g = new Group();
        groups.put(groupId, g);
        join(g, ownerId, 400);
        for (String id : memberIds) join(g, id, 200);
    }

    /** Adds a member and posts a Join tip. */
    public static void addMember(String groupId, String userId) {
        join(group(groupId), userId, 200);
        tips(groupId, TIMGroupTipsType.Join, userId, userId);
    }

    /** The owner removes a member: a Kick tip to the group, a kick notice to that user. */
    public static void kick(String groupId, String userId) {
        Group g = group(groupId);
        if (g.members.remove(userId) == null) return;
        String owner = null;
        for (TIMGroupMemberInfo m : g.members.values()) if (m.getRole() == 400) owner = m.getUser();
        tips(groupId, TIMGroupTipsType.Kick, owner, userId);
        if (userId.equals(me())) {
            TIMMessage msg = new TIMMessage();
            msg.addElement(new TIMGroupSystemElem(groupId, TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE));
            stamp(msg, SYSTEM, null);
            push(msg);
        }
    }

    /** A member leaves: a Quit tip to the group. */
    public static void quit(String groupId, String userId) {
        if (group(groupId).members.remove(userId) != null) tips(groupId, TIMGroupTipsType.Quit, userId, userId);
    }

    /** Another member sends a stored group message. */
    public static TIMMessage sendAs(String userId, String groupId, TIMElem... elems) { return sendAs(userId, groupId, true, elems); }

    /** Another member sends a message to the members online now (not stored). */
    public static TIMMessage sendOnlineAs(String userId, String groupId, TIMElem... elems) { return sendAs(userId, groupId, false, elems); }

    private static TIMMessage sendAs(String userId, String groupId, boolean store, TIMElem... elems) {
        TIMMessage msg = new TIMMessage();
        for (TIMElem e : elems) msg.addElement(e);
        int code = send(userId, groupId, msg, store);
        if (code != 0) throw new IllegalStateException(desc(code));
        return msg;
    }

    /** The backend posts custom data in a member's name: every member online gets it, that member too. */
    public static void serverSend(String userId, String groupId, boolean store, byte[] data) {
        if (!groups.containsKey(groupId)) return;
        TIMCustomElem e = new TIMCustomElem();
        e.setData(data);
        TIMMessage msg = new TIMMessage();
        msg.addElement(e);
        stamp(msg, userId, groupId);
        if (store) groups.get(groupId).history.add(msg);
        if (memberCode(groupId, me()) == 0) push(msg);
    }

    /** Drops or restores the connection; messages for the signed-in user wait while it is down. */
    public static void setConnected(final boolean on) {
        connected = on;
        post(new Runnable() {
            @Override
            public void run() {
                TIMConnListener l = TIMManager.getInstance().connListener;
                if (l != null && on) l.onConnected();
                else if (l != null) l.onDisconnected(6200, desc(6200));
            }
        });
        if (on) {
            List<TIMMessage> held = new ArrayList<>(pending);
            pending.clear();
            for (TIMMessage msg : held) push(msg);
        }
    }

    /** Stored messages of a group, oldest first. */
    public static List<TIMMessage> history(String groupId) { return new ArrayList<>(group(groupId).history); }

    public static TIMGroupMemberInfo member(String groupId, String userId) { return group(groupId).members.get(userId); }

    private static Group group(String groupId) {
        Group g = groups.get(groupId);
        if (g == null) throw new IllegalArgumentException("no IM group " + groupId);
        return g;
    }

    static TIMUserProfile profile(String id) {
        TIMUserProfile p = profiles.get(id);
        if (p == null) profiles.put(id, p = new TIMUserProfile(id));
        return p;
    }

    private static void join(Group g, String userId, int role) {
        profile(userId);
        g.members.put(userId, new TIMGroupMemberInfo(userId, role, System.currentTimeMillis() / 1000));
    }

    private static void tips(String groupId, TIMGroupTipsType type, String op, String user) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupTipsElem(type, groupId, op == null ? null : profile(op), Collections.singletonMap(user, profile(user))));
        stamp(msg, SYSTEM, groupId);
        groups.get(groupId).history.add(msg);
        deliver(groupId, msg);
    }

    private static synchronized void stamp(TIMMessage msg, String sender, String groupId) {
        msg.sender = sender;
        msg.time = System.currentTimeMillis() / 1000;
        msg.uniqueId = ++seq;
        msg.conversation = groupId == null ? null : new TIMConversation(groupId);
    }

    static String me() { return TIMManager.getInstance().loginUser; }

    static int session() { return me().isEmpty() ? 6014 : connected ? 0 : 6200; }

    /** Error code of a call by the signed-in user on a group, 0 when allowed. */
    static int check(String groupId) {
        int code = session();
        return code != 0 ? code : memberCode(groupId, me());
    }

    private static int memberCode(String groupId, String userId) {
        Group g = groups.get(groupId);
        return g == null ? 10010 : g.members.containsKey(userId) ? 0 : 10007;
    }

    static int send(String userId, String groupId, TIMMessage msg, boolean store) {
        int code = memberCode(groupId, userId);
        if (code != 0) return code;
        stamp(msg, userId, groupId);
        if (store) groups.get(groupId).history.add(msg);
        deliver(groupId, msg);
        return 0;
    }

    /** The signed-in user gets group messages of its groups, except its own. */
    private static void deliver(String groupId, TIMMessage msg) {
        if (!me().equals(msg.sender) && memberCode(groupId, me()) == 0) push(msg);
    }

    private static void push(final TIMMessage msg) {
        if (!connected) {
            pending.add(msg);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> list = new ArrayList<>(Collections.singletonList(msg));
                for (TIMMessageListener l : TIMManager.getInstance().listeners)
                    if (l.onNewMessages(list)) break;
            }
        });
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static void reply(final TIMCallBack cb, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) cb.onSuccess();
                else cb.onError(code, desc(code));
            }
        });
    }

    static <T> void reply(final TIMValueCallBack<T> cb, final int code, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) cb.onSuccess(value);
                else cb.onError(code, desc(code));
            }
        });
    }

    static String desc(int code) {
        switch (code) {
            case 6014: return "not logged in";
            case 6017: return "empty identifier or signature";
            case 6026: return "no earlier login to resume";
            case 6200: return "network disconnected";
            case 10007: return "not a member of the group";
            case 10009: return "the owner cannot quit the group";
            case 10010: return "group does not exist";
            case 70003: return "invalid signature";
            default: return "error " + code;
        }
    }
}
