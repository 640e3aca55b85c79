/*
 * Holds the request codes and intent keys shared by both activities, a Builder that launches
 * ChooseDataActivity, and helpers that read its result. The Builder's settings travel as extras
 * under these keys, and the picker replies with an ArrayList of ImageItem under EXTRA_IMAGE_LIST,
 * which getResultList and getFirstResult unpack in the caller's onActivityResult.
 */
package com.galdaria.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galdaria.imagepicker.model.ImageConfig;
import com.galdaria.imagepicker.model.ImageItem;

import java.util.ArrayList;

public class ImagePicker {
    /**
     * 预览照片
     */
    public static final int PREVIEW_DATA_REQUEST_CODE = 1023;
    /**
     * 选择照片或拍照
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 10213;
    /**
     * 拍照后裁剪
     */
    public static final int CROP_IMAGE_REQUEST_CODE = 10111;

    /**
     * 要选择的照片最大数量
     */
    public static final String EXTRA_MAX_SIZE = "maxSize";
    /**
     * 要传输裁剪信息
     */
    public static final String EXTRA_CROP_INFO = "cropInfo";
    /**
     * 是否需要裁剪
     */
    public static final String EXTRA_NEED_CROP = "needCrop";
    /**
     * 返回所选择的照片
     */
    public static final String EXTRA_IMAGE_LIST = "chosenImageList";
    /**
     * 仅仅预览照片，不能做其他操作
     */
    public static final String EXTRA_JUST_LOOK = "justLook";
    /**
     * 需要选择图片和视频
     */
    public static final String EXTRA_CONTAINS_VIDEO = "containsVideo";

    /**
     * Each call starts a fresh Builder with single mode, a limit of 1 and no crop.
     */
    public static Builder create() {
        return new Builder();
    }

    /**
     * 获取（拍摄）图片结果
     */
    public static  ArrayList<ImageItem> getResultList(int requestCode, int resultCode, Intent data){
        // Only a result for TAKE_PHOTO_REQUEST_CODE counts, because both start methods launch the
        // picker with that code. Any other code, a cancel, or missing data gives null.
        if(requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null){
            return (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_LIST);
        }
        return null;
    }

    /**
     * 获取（拍摄）第一张图片结果
     */
    public static ImageItem getFirstResult(int requestCode, int resultCode, Intent data){
        ArrayList<ImageItem> result = getResultList(requestCode, resultCode, data);
        // Gives null when getResultList gives null or an empty list.
        return result != null && !result.isEmpty() ? result.get(0) : null;
    }

    public static class Builder {
        /**
         * 以下三种类型为使用场景的划分
         */
        private Builder() {

        }

        /**
         * 单选
         */
        public int modeSingle = 1;
        /**
         * 多选
         */
        public int modeMulti = 2;
        /**
         * 多选或单选（视maxSize）
         */
        public int modeAll = 3;

        /**
         * Sent as the "mode" extra; no setter here changes it from modeSingle.
         */
        private int mode = modeSingle;

        /**
         * 最大选择照片数量
         */
        private int maxSize = 1;

        /**
         * 裁剪信息
         */
        private ImageConfig cropInfo = new ImageConfig();

        /**
         * 是否用裁剪器
         */
        private boolean needCrop;

        /**
         * 设置最大图片数量
         */
        public Builder setMaxSize(int count) {
            // Rejects zero and negative counts; a count of 1 makes the picker run in single mode.
            if (count < 1) {
                throw new IllegalArgumentException("count不可少于0");
            }
            maxSize = count;
            return this;
        }

        /**
         * The crop box uses width by height as its ratio, and the output size is that ratio times
         * targetSize. cropInfo is sent even when needCrop is false.
         */
        public Builder setCropInfo(int width, int height, int targetSize) {
            cropInfo.setAspectX(width);
            cropInfo.setAspectY(height);
            cropInfo.setTargetSize(targetSize);
            return this;
        }

        /**
         * 是否需要裁剪器
         */
        public Builder setNeedCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        /**
         * Sends maxSize, needCrop and cropInfo. The result reaches the activity's onActivityResult
         * under TAKE_PHOTO_REQUEST_CODE, where getResultList reads it.
         */
        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, ChooseDataActivity.class)
                    .putExtra(EXTRA_MAX_SIZE, maxSize)
                    .putExtra(EXTRA_NEED_CROP, needCrop)
                    .putExtra(EXTRA_CROP_INFO, cropInfo)
                    .putExtra("mode", mode), TAKE_PHOTO_REQUEST_CODE);
        }

        public void startFromFragment(Fragment fragment) {
            // Same extras, but the fragment's startActivityForResult delivers the result to the
            // fragment's own onActivityResult.
            fragment.startActivityForResult(new Intent(fragment.getActivity(), ChooseDataActivity.class)
                    .putExtra(EXTRA_MAX_SIZE, maxSize)
                    .putExtra(EXTRA_NEED_CROP, needCrop)
                    .putExtra(EXTRA_CROP_INFO, cropInfo)
                    .putExtra("mode", mode), TAKE_PHOTO_REQUEST_CODE);
        }
    }
}
