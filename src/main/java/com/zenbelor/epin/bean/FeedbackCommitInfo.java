/*
 * Feedback bean: the constructor sets content, and reply stays null until something fills it.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class FeedbackCommitInfo extends BaseBean {
    public String content;
    public String reply;

    public FeedbackCommitInfo(String content) {
        this.content = content;
    }
}
