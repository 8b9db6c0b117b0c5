package com.lorriria.driverlibrary.preload;

import android.content.Context;

import java.io.File;

/**
 * Preloaded resources and their cache.
 */
public class PreloadUtil {

    public interface UpZipCallback {
        void finish(boolean success, String mainPath, String msg);

        void progress(int percent);
    }

    /**
     * Deletes everything in the app's internal and external cache folders; the folders stay.
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * Bytes held in the app's internal and external cache folders.
     */
    public static long getTotalCacheSize(Context context) {
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }
}
