/*
 * Converts between dp and pixels using the system display metrics, and reads the screen width and
 * height in pixels from a given context.
 */
package com.zenbelor.aitframework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtils {


    /**
     * 将dp转化为px
     */
    public static int dp2px(float dp) {
        // At density 3.0, 10 dp becomes 30 px, and the result is rounded to the nearest whole
        // pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * 将px转换为dp
     */
    public static int px2dp(float px) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 45 px at density 2.0 gives
        // 22.5 + 0.5, which becomes 23 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 获取屏幕的宽度
     */
    public static final int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static final int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

}
