// Stand-in for the Tencent IM SDK's TIMConversation: a group conversation on the in-process IM server (TIMServer).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String peer;

    TIMConversation(String peer) { this.peer = peer; }

    public String getPeer() { return peer; }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) { send(msg, true, cb); }

    /** Delivered to members online now, not kept in the history. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) { send(msg, false, cb); }

    private void send(TIMMessage msg, boolean store, TIMValueCallBack<TIMMessage> cb) {
        int code = TIMServer.check(peer);
        if (code == 0) code = TIMServer.send(TIMServer.me(), peer, msg, store);
        TIMServer.reply(cb, code, msg);
    }

    /** Up to count stored messages older than last (newest first; from the newest when last is null). */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        int code = TIMServer.check(peer);
        List<TIMMessage> page = new ArrayList<>();
        if (code == 0) {
            List<TIMMessage> history = TIMServer.groups.get(peer).history;
            for (int i = (last == null ? history.size() : history.indexOf(last)) - 1; i >= 0 && page.size() < count; i--)
                page.add(history.get(i));
        }
        TIMServer.reply(cb, code, page);
    }
}
