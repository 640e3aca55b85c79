/*
 * Request body holding one code string, set by its constructor.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class WechatLoginCommitInfo extends BaseBean {
    public String code;

    public WechatLoginCommitInfo(String code) {
        this.code = code;
    }
}
