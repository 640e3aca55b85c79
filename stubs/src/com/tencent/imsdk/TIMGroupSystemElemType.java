// Stand-in for the Tencent IM SDK's TIMGroupSystemElemType (only the kick notice is used).
package com.tencent.imsdk;

public enum TIMGroupSystemElemType { TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE }
