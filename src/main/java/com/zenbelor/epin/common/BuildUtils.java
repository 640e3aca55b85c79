/*
 * Partner-build check whose TextUtils.equals compares two fixed literals, so its result does not
 * change at run time.
 */
package com.zenbelor.epin.common;

import android.text.TextUtils;

public class BuildUtils {
    public static boolean isPartnerBuild() {
            return TextUtils.equals("partner", "wxadv");
    }
}
