/*
 * Template entry with an id, title, cover, creation time and sort order.
 */
package com.zenbelor.epin.common;

import com.zenbelor.aitframework.core.BaseBean;

public class MapTemplate extends BaseBean {
    public int id;
    public String time_created;
    public String title;
    public int order;
    public String cover;
}
