/*
 * Plain holder for an IM identifier, its signature and an expiry time string.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class IMSigBean extends BaseBean {
    public String identifier;
    public String sig;
    public String expire_time;
}
