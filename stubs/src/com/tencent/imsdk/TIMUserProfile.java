// Stand-in for the Tencent IM SDK's TIMUserProfile: an IM account's nickname and avatar.
package com.tencent.imsdk;

public class TIMUserProfile {
    final String identifier;
    String nickName = "";
    String faceUrl = "";

    TIMUserProfile(String identifier) { this.identifier = identifier; }

    public String getIdentifier() { return identifier; }

    public String getNickName() { return nickName; }

    public String getFaceUrl() { return faceUrl; }
}
