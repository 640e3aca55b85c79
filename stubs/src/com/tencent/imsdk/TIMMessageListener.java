// Stand-in for the Tencent IM SDK's TIMMessageListener: new messages for the signed-in user; true stops further listeners.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
