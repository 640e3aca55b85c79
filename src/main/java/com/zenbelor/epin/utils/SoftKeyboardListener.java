/*
 * Infers soft keyboard show and hide events from changes in the window's visible display height,
 * checked on every global layout of a root view. addListener sets the callback and registers;
 * removeListener unregisters. The callback is called without a null check, so it must be set
 * before layouts arrive.
 */
package com.zenbelor.epin.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zenbelor.aitframework.utils.DensityUtils;

/**
 * 监听软键盘弹出隐藏
 *
 */
public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private SoftKeyboardCallback listener; // 回调接口
    private View rootView;                 // 要监听的根视图
    /**
     * Starts at 0, so the first layout always sees a larger height and reports onKeyboardHidden
     * once.
     */
    private int lastHeight;                // 上一次的高度
    private int threshold;                 // 判断阈值，像素

    public SoftKeyboardListener(View rootView) {
        this.rootView = rootView;
        this.threshold = DensityUtils.dp2px(100.0F);
    }

    @Override
    public void onGlobalLayout() {
        checkKeyboard();
    }

    private void checkKeyboard() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight == lastHeight) return;

        if (visibleHeight < lastHeight) {
            // 高度减小，键盘弹出
            int keyboardHeight = lastHeight - visibleHeight;
            // Only drops larger than the threshold (100 dp in pixels) count as a keyboard, but
            // lastHeight still moves either way. At density 3 the threshold is 300 px, so a drop
            // from 2000 to 1200 reports 800. Any increase, however small, reports hidden.
            if (keyboardHeight > threshold) {
                listener.onKeyboardShown(keyboardHeight);
            }
        } else {
            // 高度增加，键盘收起
            listener.onKeyboardHidden();
        }
        lastHeight = visibleHeight;
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }


    public void removeListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void addListener(SoftKeyboardCallback callback) {
        this.listener = callback;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public interface SoftKeyboardCallback {
        void onKeyboardShown(int keyBoardHeight);
        void onKeyboardHidden();
    }
}
