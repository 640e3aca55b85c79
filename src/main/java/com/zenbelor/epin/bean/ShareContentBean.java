/*
 * Holds the id, URL, title and description used for sharing.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class ShareContentBean extends BaseBean {
    public int id;
    public String url;
    public String title;
    public String description;

}
