/*
 * Single-field holder for a token string.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class LoginResult extends BaseBean {
    public String token;
}
