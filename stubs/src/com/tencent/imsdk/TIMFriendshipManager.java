// Stand-in for the Tencent IM SDK's TIMFriendshipManager: profile look-up on the in-process IM server (TIMServer).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() { return instance; }

    /** Profiles of the ids that have an IM account; unknown ids are left out. */
    public void getUsersProfile(List<String> ids, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> found = new ArrayList<>();
        for (String id : ids)
            if (TIMServer.profiles.containsKey(id)) found.add(TIMServer.profiles.get(id));
        TIMServer.reply(cb, TIMServer.session(), found);
    }
}
