// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo: one group member (role 400 owner, 200 member).
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupMemberInfo {
    private final String user;
    private final int role;
    private final long joinTime;
    final Map<String, byte[]> customInfo = new HashMap<>();

    TIMGroupMemberInfo(String user, int role, long joinTime) {
        this.user = user;
        this.role = role;
        this.joinTime = joinTime;
    }

    public String getUser() { return user; }

    public int getRole() { return role; }

    public long getJoinTime() { return joinTime; }

    public Map<String, byte[]> getCustomInfo() { return customInfo; }
}
