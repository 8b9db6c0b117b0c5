/*
 * Works out the app's directories for the game files and for downloads, creating them as needed,
 * and lists every file under a directory tree. The directory paths returned end with the
 * separator, so callers can append a file name directly.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件目录
 */
public class FileUtil {

    /**
     * Egret 游戏解压后的主目录，以 "/" 结尾；noBackup 时放在不参与备份的目录里
     */
    public static String getEgretMainPath(Context context, boolean noBackup) {
        File dir = new File(noBackup ? context.getNoBackupFilesDir() : context.getFilesDir(), "egret");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 名为 name 的下载目录，以 "/" 结尾：能写外部存储时在应用的外部目录下，否则在内部目录下；建不出来时为 ""
     */
    public static String getDir(Context context, boolean haveWriteExt, String name) {
        File dir = null;
        // External storage is used only when the caller has write access and the medium is
        // mounted; getExternalFilesDir can still return null, which falls back to internal storage
        // below.
        if (haveWriteExt && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(name);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        // An existing directory is accepted as is; otherwise it is created, and "" signals that
        // this failed.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 目录及其子目录下所有文件的路径
     */
    public static List<String> loopDir(String path) {
        List<String> list = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, which yields an empty
        // list; the order of the entries is not sorted.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recurses once per directory level, so the full path of every file at any
                    // depth ends up in one flat list.
                    list.addAll(loopDir(child.getPath()));
                } else {
                    list.add(child.getPath());
                }
            }
        }
        return list;
    }
}
