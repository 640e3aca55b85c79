/*
 * Request body holding one pm_id int, set by its constructor.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class PmIdCommit extends BaseBean {
    public int pm_id;

    public PmIdCommit(int pm_id) {
        this.pm_id = pm_id;
    }
}
