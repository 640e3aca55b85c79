// Stand-in for the Tencent IM SDK's TIMGroupTipsElem: a group change notice kept in the group history.
package com.tencent.imsdk;

import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType type;
    private final String groupId;
    private final TIMUserProfile op;
    private final Map<String, TIMUserProfile> changed;

    TIMGroupTipsElem(TIMGroupTipsType type, String groupId, TIMUserProfile op, Map<String, TIMUserProfile> changed) {
        this.type = type;
        this.groupId = groupId;
        this.op = op;
        this.changed = changed;
    }

    public TIMGroupTipsType getTipsType() { return type; }

    public String getGroupId() { return groupId; }

    public TIMUserProfile getOpUserInfo() { return op; }

    public Map<String, TIMUserProfile> getChangedUserInfo() { return changed; }
}
