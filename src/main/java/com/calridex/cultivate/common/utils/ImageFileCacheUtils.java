/*
 * Reports the size of the image cache folder under the app cache directory and empties it, working
 * only on the files directly inside that folder.
 */
package com.calridex.cultivate.common.utils;

import com.calridex.cultivate.application.MyApplication;

import java.io.File;

/**
 * 网络图片的磁盘缓存（cacheDir/images，HttpClient 写入）
 */
public class ImageFileCacheUtils {

    public static File getCacheDir() {
        return new File(MyApplication.getsInstance().getCacheDir(), "images");
    }

    /**
     * 缓存大小，字节
     */
    public static long getCacheSize() {
        long size = 0;
        // listFiles returns null when the folder does not exist yet, which is reported as size 0.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 清除缓存
     */
    public static void removeAllCache() {
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // The delete result is not checked, so a file that fails to delete stays and is
                // still counted by getCacheSize.
                file.delete();
            }
        }
    }
}
