/*
 * Holds a results list of PersonalityMapDetails items.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

import java.util.List;

public class MapListBean extends BaseBean {
    public List<PersonalityMapDetails> results;
}
