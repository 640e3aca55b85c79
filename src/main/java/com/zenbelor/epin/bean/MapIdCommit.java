/*
 * Request body carrying one int id, set by its constructor.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class MapIdCommit extends BaseBean {
    public int id;

    public MapIdCommit(int id) {
        this.id = id;
    }
}
