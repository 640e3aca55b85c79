/*
 * Looks up and removes media items in a list by comparing paths, not object identity, so two items
 * with the same path count as the same.
 */
package com.galdaria.imagepicker.util;

import com.galdaria.imagepicker.model.ImageItem;

import java.util.List;

public class ImageSelectUtils {

    public static boolean containsImage(List<ImageItem> lists, ImageItem item) {
        for (ImageItem info : lists) {
            if (info.getPath().equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    public static boolean removeImage(List<ImageItem> lists, ImageItem item) {
        for (ImageItem info : lists) {
            if (info.getPath().equals(item.getPath())) {
                // Returns right after removing, so the for-each iterator is never advanced over
                // the changed list.
                lists.remove(info);
                return true;
            }
        }
        return false;
    }
}
