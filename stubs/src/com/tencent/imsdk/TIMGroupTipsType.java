// Stand-in for the Tencent IM SDK's TIMGroupTipsType: kinds of group change notices.
package com.tencent.imsdk;

public enum TIMGroupTipsType { Join, Quit, Kick, ModifyMemberInfo }
