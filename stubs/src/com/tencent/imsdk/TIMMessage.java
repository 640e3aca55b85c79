// Stand-in for the Tencent IM SDK's TIMMessage: elements plus sender, time (seconds) and conversation set on sending.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    long time;
    long uniqueId;
    TIMConversation conversation;

    public void addElement(TIMElem elem) { elems.add(elem); }

    public TIMElem getElement(int i) { return elems.get(i); }

    public int getElementCount() { return elems.size(); }

    public long getMsgUniqueId() { return uniqueId; }

    public String getSender() { return sender; }

    public boolean isSelf() { return sender.equals(TIMManager.getInstance().getLoginUser()); }

    public long timestamp() { return time; }

    public TIMConversation getConversation() { return conversation; }
}
