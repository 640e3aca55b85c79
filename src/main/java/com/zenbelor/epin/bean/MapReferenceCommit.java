/*
 * Request body holding one reference int, set by its constructor.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class MapReferenceCommit extends BaseBean {
    public int reference;

    public MapReferenceCommit(int reference) {
        this.reference = reference;
    }
}
