/*
 * Minimal map reference with only an id and a title.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class SimpleMapInfo extends BaseBean {
    public int id;
    public String title;
}
