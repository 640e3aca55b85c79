package com.galdaria.imagepicker.model;

import java.io.Serializable;

/**
 * Title: ImageConfig
 */
public class ImageConfig implements Serializable {

    private int columnCount;

    private int pageIndex;

    /**
     * 缩略图大小
     */
    private int thumbSize;

    /**
     * Defaults: one column, page index 1, thumbnail size 320.
     */
    public ImageConfig() {
        columnCount = 1;
        pageIndex = 1;
        thumbSize = 320;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }
}
