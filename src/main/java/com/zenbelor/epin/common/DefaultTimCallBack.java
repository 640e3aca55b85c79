package com.zenbelor.epin.common;

import com.tencent.imsdk.TIMCallBack;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.epin.utils.ImUtils;

/**
 * Logs IM results under a tag, "commonCallBack" by default. Subclasses such as the one in
 * UserSession.logout override onSuccess.
 */
public class DefaultTimCallBack implements TIMCallBack {
    private String tag="commonCallBack";
    public DefaultTimCallBack(){}
    public DefaultTimCallBack(String tag){
        this.tag=tag;
    }
    @Override
    public void onError(int code, String desc) {
        ImUtils.logTimError(tag,code,desc);
    }

    @Override
    public void onSuccess() {
        DebugLog.lookDebug(tag+"--->onSuccess");
    }
}
