// Stand-in for the Tencent IM SDK's TIMGroupSystemElem: a group system notice sent to one user.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final String groupId;
    private final TIMGroupSystemElemType subtype;

    TIMGroupSystemElem(String groupId, TIMGroupSystemElemType subtype) {
        this.groupId = groupId;
        this.subtype = subtype;
    }

    public String getGroupId() { return groupId; }

    public TIMGroupSystemElemType getSubtype() { return subtype; }
}
