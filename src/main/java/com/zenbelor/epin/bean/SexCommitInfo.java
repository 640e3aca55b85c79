/*
 * Request body holding one gender string, set by its constructor.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class SexCommitInfo extends BaseBean {
    public String gender;

    public SexCommitInfo(String gender) {
        this.gender = gender;
    }
}
