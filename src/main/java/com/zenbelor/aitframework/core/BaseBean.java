/*
 * Serializable base for data objects that can render themselves as JSON through JsonUtils.
 */
package com.zenbelor.aitframework.core;

import com.zenbelor.aitframework.utils.JsonUtils;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public BaseBean() {
    }

    public String toJSONString() {
        return JsonUtils.toJson(this);
    }
}
