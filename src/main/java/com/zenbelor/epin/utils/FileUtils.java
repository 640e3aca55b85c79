package com.zenbelor.epin.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * @param f 文件夹对象
     * @return 文件夹大小
     */
    public static long getFolderSize(File f) {
        // Adds each subdirectory's own length entry as well as its files, recursively. A null or
        // non-directory argument, or one whose listing can't be read, gives 0.
        long size = 0;
        if (f != null && f.isDirectory()) {
            File[] flist = f.listFiles();
            for (File value : flist == null ? new File[0] : flist) {
                if (value.isFile()) {
                    size = size + value.length();
                } else if (value.isDirectory()) {
                    size = size + value.length() + getFolderSize(value);
                }
            }
        }
        return size;
    }

    /**
     * @return 文件大小的字符串表示
     */
    public static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("0.##");
        String fileSizeString;

        // Units step by 1024 with up to two decimals. For example, 1536 gives "1.5KB" and 1048576
        // gives "1MB".
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < (1024 * 1024)) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < (1024 * 1024 * 1024)) {
            fileSizeString = df.format((double) fileSize / (1024 * 1024)) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * @param delFolder 要删除的文件夹对象
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(File delFolder) {
        // Stops at the first entry that cannot be deleted and leaves the rest. A missing path, a
        // plain file or an unreadable listing returns false. An empty folder is simply deleted.
        boolean isDeleteSuccess = true;
        if (!delFolder.exists() || !delFolder.isDirectory()) {
            return false;
        }
        File[] allFiles = delFolder.listFiles();
        if (allFiles == null) {
            return false;
        }
        for (int i = 0; i < allFiles.length; i++) {
            if (allFiles[i].isFile()) {
                isDeleteSuccess = allFiles[i].delete();
            } else {
                isDeleteSuccess = deleteDirectory(allFiles[i]);
            }
            if (!isDeleteSuccess) {
                break;
            }
        }

        if (isDeleteSuccess) {
            isDeleteSuccess = delFolder.delete();
        }

        return isDeleteSuccess;
    }

}
