/*
 * Holds crop settings: an aspect ratio pair and a target size, with a default of a square 1:1 at
 * 320. The class is Serializable, so it can be passed whole through Intent extras or a Bundle.
 */
package com.galdaria.imagepicker.model;

import java.io.Serializable;

/**
 * Title: ImageConfig
 */
public class ImageConfig implements Serializable {

    private int aspectX;

    private int aspectY;

    /**
     * Scales the aspect pair to the crop's output pixels.
     */
    private int targetSize;

    /**
     * Defaults: aspect 1:1, target size 320.
     */
    public ImageConfig() {
        aspectX = 1;
        aspectY = 1;
        targetSize = 320;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public int getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }
}
