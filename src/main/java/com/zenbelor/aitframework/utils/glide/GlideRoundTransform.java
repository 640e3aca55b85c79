/*
 * A Glide transformation that paints the whole image with rounded corners onto a same-size bitmap
 * taken from the pool, or a new one. The corner radius is set at construction and is included in
 * the cache id.
 */
package com.zenbelor.aitframework.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角处理
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * This value is passed straight to drawRoundRect, which takes pixels. The one-argument
     * constructor uses 4.
     */
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, float dp) {
        super(context);
        this.radius = dp;
    }

    private Bitmap roundCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        Bitmap result = null;
        // A null source yields null.
        if (source != null) {
            // If pool.get returns null, a new ARGB_8888 bitmap of the same size is created.
            result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The rectangle covers the full source, so only the four corners are cut away.
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        return result;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    /**
     * A float appended to a string prints as a decimal, so the default radius gives an id ending
     * in 4.0.
     */
    @Override
    public String getId() {
        // The radius is part of the id, so images rounded with other radii are cached apart.
        return "com.zenbelor.aitframework.utils.glide.GlideRoundTransform" + radius;
    }

}
