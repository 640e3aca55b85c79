// Stand-in for the Tencent IM SDK's TIMConversationType (only group conversations are used).
package com.tencent.imsdk;

public enum TIMConversationType { Group }
