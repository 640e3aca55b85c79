/*
 * Controls the status bar across API levels: making it transparent or coloured, sizing a spacer
 * view to its height, and switching its icons between light and dark. setDarkModeByVendor picks
 * one of three routes for dark icons. Two use reflection on hidden window fields or methods and
 * return false when those are absent. The default uses the API 23 light-status-bar flag.
 * setStatusBarDarkMode always takes the default route.
 */
package com.zenbelor.epin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;


import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏管理工具（含 MIUI/魅族深色模式）
 */
public class StatusBarUtils {

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Reads the platform's own dimension resource. If the identifier lookup returns 0 the
        // height stays 0, and adjustViewForStatusBar would then collapse the view.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 设置状态栏透明（适用于沉浸式）
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        // On API 21 and later the bar becomes fully transparent and content is laid out beneath
        // it. On 19 and 20 the translucent flag gives a tinted bar instead. Below 19 nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0+：直接设置状态栏透明
            Window window = activity.getWindow();
            // The setSystemUiVisibility call below replaces all previous flags. Calling this after
            // setMarshmallowDarkMode drops the light-status-bar bit, so set dark mode afterwards.
            View decorView = window.getDecorView();

            // 内容布局延伸到状态栏下
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );

            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 设置状态栏为透明
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android 4.4-4.4.4：使用半透明模式
            Window window = activity.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // The flag is ORed into the existing attributes and written back, so other window
            // flags are kept.
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attrs);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的 activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On 19 and 20 no colour can be set, so the bar is made translucent instead and the
            // colour argument is ignored.
            setTransparentStatusBar(activity);
        }
    }

    /**
     * 将视图高度设为状态栏高度
     */
    public static void adjustViewForStatusBar(View topView) {
        // The view must already have layout params. The status bar height replaces whatever height
        // the layout gave it.
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = getStatusBarHeight();
        topView.setLayoutParams(params);
    }

    /**
     * 设置状态栏字体颜色，6.0以上使用原生方式
     *
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkMode) {
        // The result only tells whether the API level is at least 19. On 19 to 22 nothing is
        // changed, and the outcome of the call on 23 and later is not returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Vendor code 3 falls to the default case, which is the native light-status-bar
                // flag.
                setDarkModeByVendor(activity, 3, darkMode);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * 设置状态栏黑色字体图标，
     * android 6.0以上可以设置
     *
     * @param activity
     * @return 是否设置成功
     */
    public static boolean setMarshmallowDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Only the light-status-bar bit changes: dark true sets it for dark icons, false
            // clears it, and other system UI flags are kept.
            int oldSystemUiFlags = decorView.getSystemUiVisibility();
            int newSystemUiFlags;
            if (dark) {
                newSystemUiFlags = oldSystemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                newSystemUiFlags = oldSystemUiFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            // Skips the call when the bit is already as requested.
            if (decorView.getSystemUiVisibility() != newSystemUiFlags) {
                decorView.setSystemUiVisibility(newSystemUiFlags);
            }
            result = true;
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色，用于魅族
     *
     * @param activity
     * @return 是否设置成功
     */
    public static boolean setMeizuDarkMode(Activity activity, boolean dark) {
        boolean result = false;

        try {
            Window window = activity.getWindow();
            // getDeclaredField throws when these fields don't exist on the running platform, and
            // the catch turns that into a false result.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);

            // The flag value comes from a static field, hence the null receiver. The flag word
            // itself lives on this window's LayoutParams instance.
            int value = darkFlag.getInt(null);
            WindowManager.LayoutParams lp = window.getAttributes();

            int oldFlags = meizuFlags.getInt(lp);
            int newFlags;
            if (dark) {
                newFlags = oldFlags | value;
            } else {
                newFlags = oldFlags & ~value;
            }

            meizuFlags.setInt(lp, newFlags);
            // Changing the attributes object alone has no effect; setAttributes applies it to the
            // window.
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置状态栏文字及图标为深色，用于MIUI
     *
     * @param activity 需要设置的activity
     * @return 是否设置成功
     */
    public static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        try {
            Window window = activity.getWindow();
            Class<?> clazz = activity.getWindow().getClass();
            // Class.forName throws on platforms without this class, so the method returns false
            // there.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // The hidden method takes a value and a mask. Passing the flag as both sets it;
            // passing 0 with the flag as mask clears only that bit.
            Method setExtraFlags = clazz.getDeclaredMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.setAccessible(true);
            if (dark) {
                //状态栏透明且黑色字体
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                //清除黑色字体
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过厂商设置深色模式
     *
     * @param activity 需要设置的窗口
     * @param vendor   [0:miui;1:flyme;其他:android6以上原生支持,设置黑色字体]
     * @param dark     是否需要深色模式
     * @return 设置结果
     */
    public static boolean setDarkModeByVendor(Activity activity, int vendor, boolean dark) {
        boolean result = false;
        // Codes 0 and 1 select the two reflection routes, and any other value selects the platform
        // flag. The result is whatever the chosen method returns.
        switch (vendor) {
            case 0:
                result = setMiuiDarkMode(activity, dark);
                break;
            case 1:
                result = setMeizuDarkMode(activity, dark);
                break;
            default:
                result = setMarshmallowDarkMode(activity, dark);
                break;
        }

        return result;
    }

}
