/*
 * Names a group of media items. getImages creates the list lazily on first call, so callers can
 * add to it without a null check.
 */
package com.galdaria.imagepicker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Title: ImageFolder
 */
public class ImageFolder implements Serializable{

    private String name;
    private ArrayList<ImageItem> images;

    public ArrayList<ImageItem> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
