/*
 * A single share destination; each implementation sends ShareContent to its platform.
 */
package com.zenbelor.epin.utils.share;

public interface ShareTarget {
    void share(ShareContent content);
}
