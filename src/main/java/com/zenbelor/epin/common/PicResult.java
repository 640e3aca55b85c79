/*
 * Upload result item pairing an id with an image string; UiUtils.uploadImages hands a list of
 * these to its callback.
 */
package com.zenbelor.epin.common;

import com.zenbelor.aitframework.core.BaseBean;

public class PicResult extends BaseBean {
    public String id;
    public String image;
}
