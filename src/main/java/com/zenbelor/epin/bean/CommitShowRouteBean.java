/*
 * Holds one show_route flag as a bean, set once through the constructor and read as a public
 * field.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class CommitShowRouteBean extends BaseBean {
    public boolean show_route;

    public CommitShowRouteBean(boolean show_route) {
        this.show_route = show_route;
    }
}
