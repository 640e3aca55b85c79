// Stand-in for the Tencent IM SDK's TIMUserConfig: session settings (the connection listener).
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMConnListener connListener;

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }
}
