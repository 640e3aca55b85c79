/*
 * Prepares photos by reading their size and EXIF rotation. compressImage first reads only the
 * image bounds to choose a sample size. It then either returns the original path, or decodes a
 * downsampled, upright bitmap and writes it as a JPEG into a given folder, returning the new path.
 * The sample size helpers work from raw dimensions, and the EXIF angle is applied with a matrix
 * before saving.
 */
package com.zenbelor.epin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.zenbelor.aitframework.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理相关
 *
 */
public class ImageUtils {
    public static int calculateInSampleSize(int rawWidth, int rawHeight,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampleSize = 1;

        if (rawWidth > reqWidth || rawHeight > reqHeight) {

            final int heightRatio = Math.round((float) rawHeight
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) rawWidth
                    / (float) reqWidth);

            // Takes the larger of the two rounded ratios so the result fits both bounds. Raw
            // 4000x3000 with a 1000x1000 request gives ratios 4 and 3, so 4. A 1500x1000 image
            // with the same request gives round(1.5) = 2.
            inSampleSize = Math.max(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    public static int calculateInSampleSizeFromOptions(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return ImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
    }

    public static int readPictureDegree(String picPath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(picPath);
            // Orientations other than the three plain rotations, including flipped ones, leave
            // degree at 0. So does a file whose EXIF cannot be read.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException exception) {
            exception.printStackTrace();
        }

        DebugLog.lookDebug("readPictureDegree:" + degree);
        return degree;
    }

    public static int getSampleSizeFromFile(String picPath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled and no pixels are decoded. If decoding fails they
        // are -1, which is not larger than the request, so the sample size comes out as 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        return calculateInSampleSizeFromOptions(options, reqWidth, reqHeight);
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //Matrix 测量
        Matrix matrix = new Matrix();
        // createBitmap with this matrix returns a bitmap sized to the rotated bounds, so 90 and
        // 270 swap width and height. The filter argument smooths the resampling.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decodeRotatedBitmap(String picPathName, int sampleSize) {
        int angle = ImageUtils.readPictureDegree(picPathName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // The angle comes from EXIF because BitmapFactory decodes pixels in their stored
        // orientation and ignores that tag.
        Bitmap bitmap = BitmapFactory.decodeFile(picPathName, options);

        return rotateBitmap(angle, bitmap);
    }

    public static String saveBitmap(String parentPath, Bitmap bm) {
        String path = "";
        try {
            File file = new File(parentPath);
            if (!file.exists()) file.mkdirs();
            // parentPath is concatenated directly, so it must end with a separator. The file name
            // is the current time in milliseconds, and any failure returns an empty string instead
            // of a path.
            path = parentPath + System.currentTimeMillis() + ".jpg";

            File f = new File(path);
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);

            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    public static String compressImage(String picPathName, String compressFolder, int reqWidth, int reqHeight) {
        String compressedPath = picPathName;
        int sampleSize = ImageUtils.getSampleSizeFromFile(picPathName, reqWidth, reqHeight);
        // A sample size of 1 means no downscaling, so the original file is reused unless it needs
        // rotating. Any larger sample size always writes a new file. Callers should treat an empty
        // result as a failed save.
        if (sampleSize == 1) {
            int angle = ImageUtils.readPictureDegree(picPathName);
            if (angle != 0) {
                Bitmap rotatedBitmap = decodeRotatedBitmap(picPathName, sampleSize);
                compressedPath = saveBitmap(compressFolder, rotatedBitmap);
            }
        } else {
            Bitmap rotatedBitmap = decodeRotatedBitmap(picPathName, sampleSize);
            compressedPath = saveBitmap(compressFolder, rotatedBitmap);
        }
        return compressedPath;
    }
}
