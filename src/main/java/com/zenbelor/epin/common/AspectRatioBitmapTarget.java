/*
 * Glide target that sizes its ImageView to the bitmap's aspect ratio before showing it. The view
 * is set to its parent's full width and to a height scaled from the bitmap, and the bitmap is set
 * 200 ms later. The view's parent must accept RelativeLayout.LayoutParams.
 */
package com.zenbelor.epin.common;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.zenbelor.aitframework.utils.DebugLog;

public class AspectRatioBitmapTarget extends ImageViewTarget<Bitmap> {
    private ImageView imageView;

    public AspectRatioBitmapTarget(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    @Override
    protected void setResource(final Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            DebugLog.lookDebug(String.format("width:%d   height:%d", width, height));
            int imageViewWidth = imageView.getWidth();
            // Height is viewWidth / bitmapWidth * bitmapHeight, and the 0.1 factors cancel.
            // Example: a view 1080 wide and a 540x300 bitmap give 108/54*300 = 600. A view not yet
            // laid out has width 0, which gives height 0.
            int imageHeight = (int) ((float) (imageViewWidth * 0.1) / (float) (width * 0.1) * height);
            DebugLog.lookDebug(String.format("imageViewWidth:%d     imageHeight:%d", imageViewWidth, imageHeight));
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
            imageView.setLayoutParams(param);
        }
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        },200);

    }
}
