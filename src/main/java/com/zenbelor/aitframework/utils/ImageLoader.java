/*
 * Entry point for image loading. Each with overload returns a new GlideImageRequest, whose chained
 * calls store settings until into starts the load. LoadListener reports only whether the load
 * succeeded or failed.
 */
package com.zenbelor.aitframework.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.zenbelor.aitframework.utils.glide.GlideImageRequest;

public class ImageLoader{

    /**
     * All four overloads pass their argument to the same constructor, which sorts it by runtime
     * type. An Activity passed as a plain Context is therefore still handled as an Activity.
     */
    public static ImageRequest with(Context context) {
        return new GlideImageRequest(context);
    }

    public static ImageRequest with(android.support.v4.app.FragmentActivity context) {
        return new GlideImageRequest(context);
    }

    public static ImageRequest with(android.support.v4.app.Fragment context) {
        return new GlideImageRequest(context);
    }

    public static ImageRequest with(Activity context) {
        return new GlideImageRequest(context);
    }

    /**
     * 加载结果 只针对url, into 等的结果监听
     */
    public interface LoadListener{
        /**
         * 加载结果回调
         * @param isOk 是否加载成功
         */
        void onLoadResult(boolean isOk);
    }

    /**
     * 请求
     */
    public interface ImageRequest{
        /**
         * 设置占位图
         * @param placeholderRes 图片资源
         */
        ImageRequest placeholder(int placeholderRes);

        /**
         * 设置圆形裁剪
         */
        ImageRequest circle();

        /**
         * 设置图片地址
         * @param url 图片地址
         */
        ImageRequest url(String url);

        /**
         * 最后一步必须要 把图片Load到View里边
         */
        void into(ImageView view);

        /**
         * 设置错误出现时的占位图
         * @param errorRes 资源文件
         */
        ImageRequest error(int errorRes);
    }

}
