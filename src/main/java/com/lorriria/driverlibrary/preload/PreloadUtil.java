package com.lorriria.driverlibrary.preload;

import android.content.Context;

import java.io.File;

/**
 * Preloaded resources and their cache.
 */
public class PreloadUtil {

    /**
     * Deletes everything in the app's internal and external cache folders; the folders stay.
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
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
