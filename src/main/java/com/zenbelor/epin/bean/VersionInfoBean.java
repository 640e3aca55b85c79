/*
 * Version record with plain fields such as update, latest, status and force_update, filled by
 * mapping.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class VersionInfoBean extends BaseBean {

    public int id;
    public boolean update;
    public boolean latest;
    public String name;
    public String description;
    public String platform;
    public String status;
    public String time_created;
    public String time_published;
    public Object time_ended;
    public boolean force_update;

    /**
     * Each getter here returns a fixed null, 0 or false and reads none of the fields above; for
     * example isForceUpdate stays false even when force_update is true.
     */
    public String getDescription() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public int getVersionCode() {
        return 0;
    }

    public String getVersionName() {
        return null;
    }

    public boolean isForceUpdate() {
        return false;
    }
}
