// Stand-in for the Tencent IM SDK's TIMGroupManager: the signed-in user's group calls on the in-process IM server (TIMServer).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() { return instance; }

    /** The owner cannot quit (10009). */
    public void quitGroup(String groupId, TIMCallBack cb) {
        int code = TIMServer.check(groupId);
        if (code == 0 && TIMServer.member(groupId, TIMServer.me()).getRole() == 400) code = 10009;
        if (code == 0) TIMServer.quit(groupId, TIMServer.me());
        TIMServer.reply(cb, code);
    }

    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        int code = TIMServer.check(param.groupId);
        TIMGroupMemberInfo member = code == 0 ? TIMServer.member(param.groupId, param.user) : null;
        // Any member may change any member's custom info here, since no role is checked; the IM
        // service requires owner or admin rights to change another member's info.
        if (member != null) member.customInfo.putAll(param.customInfo);
        TIMServer.reply(cb, code == 0 && member == null ? 10007 : code);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        int code = TIMServer.check(groupId);
        TIMServer.reply(cb, code, code == 0 ? new ArrayList<>(TIMServer.groups.get(groupId).members.values()) : null);
    }

    public static class ModifyMemberInfoParam {
        final String groupId;
        final String user;
        Map<String, byte[]> customInfo = new HashMap<>();

        public ModifyMemberInfoParam(String groupId, String user) {
            this.groupId = groupId;
            this.user = user;
        }

        public void setCustomInfo(Map<String, byte[]> customInfo) { this.customInfo = customInfo; }
    }
}
