/*
 * A Glide transformation that cuts the largest centered square from the image and paints it as a
 * filled circle onto a bitmap taken from the pool, or a new one.
 */
package com.zenbelor.aitframework.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    private static Bitmap circleCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        Bitmap result = null;
        if (source != null) {
            // For a 200x100 source, minSize is 100 and the square starts at x 50, y 0, so the
            // circle radius is 50. outWidth and outHeight are not used, so the output is minSize
            // square. A null source returns null.
            final int minSize = Math.min(source.getWidth(), source.getHeight());
            final Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - minSize) / 2,
                    (source.getHeight() - minSize) / 2, minSize, minSize);
            // If pool.get returns null, a new ARGB_8888 bitmap of minSize x minSize is created.
            result = pool.get(minSize, minSize, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = minSize / 2f;
            canvas.drawCircle(r, r, r, paint);
        }
        return result;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);

    }

    @Override
    public String getId() {
        return null;
    }
}
