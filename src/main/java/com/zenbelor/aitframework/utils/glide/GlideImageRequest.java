/*
 * Implements ImageRequest on top of Glide. The constructor picks a Glide RequestManager and a
 * context based on the argument's type. placeholder, error, url and circle only store values in
 * fields, and into reads them all to build and start one Glide load into the view. When a
 * LoadListener field is set, it is told whether the load succeeded.
 */
package com.zenbelor.aitframework.utils.glide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.ImageLoader.ImageRequest;
import com.zenbelor.aitframework.utils.ImageLoader.LoadListener;

public class GlideImageRequest implements ImageRequest{

    private Context context;
    private RequestManager requestManager; // 图片加载控制器

    private String url;

    private BitmapTransformation transformation; // 图片转换类

    /**
     * The value -1 marks an unset resource, so into skips the placeholder or error call.
     */
    private int placeholderRes = -1; // 占位图
    private int errorRes = -1; // 加载失败占位图

    private LoadListener loadListener; // 图片加载结果

    public GlideImageRequest(Object arg){
        // The order of checks matters. Support and platform Fragments are tested separately
        // because they are not Contexts. FragmentActivity comes before Activity so that its own
        // Glide.with overload is used. Plain Context comes last because every Activity is a
        // Context. A Fragment's context is its activity, which is null if the fragment is not
        // attached.
        if (arg instanceof android.support.v4.app.Fragment) {
            android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) arg;
            this.context = f.getActivity();
            this.requestManager = Glide.with(f);
        } else if (arg instanceof Fragment) {
            Fragment f = (Fragment) arg;
            this.context = f.getActivity();
            this.requestManager = Glide.with(f);
        } else if (arg instanceof FragmentActivity) {
            FragmentActivity a = (FragmentActivity) arg;
            this.context = a;
            this.requestManager = Glide.with(a);
        } else if (arg instanceof Activity) {
            Activity a = (Activity) arg;
            this.context = a;
            this.requestManager = Glide.with(a);
        } else if (arg instanceof Context) {
            this.context = (Context) arg;
            this.requestManager = Glide.with(context);
        } else {
            // Any other type, including null, fails here.
            throw new IllegalArgumentException("args not match ~");
        }
    }

    @Override
    public ImageRequest circle() {
        return applyCircle();
    }

    @Override
    public ImageRequest placeholder(int placeholderRes) {
        return setPlaceholder(placeholderRes);
    }

    @Override
    public ImageRequest url(String url) {
        return setUrl(url);
    }

    @Override
    public void into(ImageView view) {
        // Only the latest url, placeholder, error and circle settings apply, because each call
        // overwrites its field.
        DrawableTypeRequest<String> model = requestManager.load(url);
        if (placeholderRes != -1)
            model.placeholder(placeholderRes);
        if (errorRes != -1)
            model.error(errorRes);
        if (transformation != null) {
            // CenterCrop runs first to fit the target size, and then the circle is cut from that
            // result.
            model.transform(new CenterCrop(context), transformation);
        }
        if (loadListener != null){
            model.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    loadListener.onLoadResult(false);
                    // Returning false lets Glide continue with its own handling, so the error
                    // drawable or the loaded image is still set on the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    DebugLog.lookDebug("model:" + model);
                    loadListener.onLoadResult(true);
                    return false;
                }
            });
        }
        model.into(view);
    }

    @Override
    public ImageRequest error(int errorRes) {
        return setError(errorRes);
    }

    public GlideImageRequest applyCircle(){
        this.transformation = new GlideCircleTransform(context);
        return this;
    }

    public GlideImageRequest setUrl(String url){
        this.url = url;
        return this;
    }

    public GlideImageRequest setPlaceholder(int placeholderRes){
        this.placeholderRes = placeholderRes;
        return this;
    }

    public GlideImageRequest setError(int errorRes){
        this.errorRes = errorRes;
        return this;
    }


}
