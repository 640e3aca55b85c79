/*
 * Describes one picked media file by its path. It also records whether the file is a video, along
 * with its modification time, title, MediaStore id and duration in milliseconds. It is
 * Serializable so it can be passed between activities.
 */
package com.galdaria.imagepicker.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Title: ImageItem
 */
public class ImageItem implements Serializable {

    private boolean video = false;
    private String path;//  图片/视频  路径
    private long dateModified;//最后一次修改的时间
    private String title;//文件名称
    private String mediaId;//MediaStore _id
    private int duration;// 视频播放时长 单位 毫秒

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getDisplayName() {
        // Without a title, it falls back to the path from its last slash onward, keeping the
        // slash. For example, "/sdcard/DCIM/a.jpg" gives "/a.jpg".
        return TextUtils.isEmpty(title) ? path.substring(path.lastIndexOf("/")) : title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public int getDuration() {
        return duration;
    }
}
