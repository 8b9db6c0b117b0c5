/*
 * 调试包把本进程的 logcat 写进文件（外部存储 logcat/ 目录，按 openId 与日期命名），便于用户上传。
 */
package com.ixtalix.hzw.global.logcat;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One instance per process. init starts a single thread that appends this process's logcat to a
 * file.
 */
public class LogcatFileManager {
    public static final boolean ENABLE_DEBUG = com.jaldetix.BuildConfig.DEBUG;
    private static final String TAG = "LogcatFileManager";
    private static LogcatFileManager instance;
    private final File dir;
    /**
     * Read only when the dumper opens its file, so changing it later doesn't rename the file
     * already in use.
     */
    private String openId = "unknown";
    private Thread dumper;

    private LogcatFileManager(Context context) {
        dir = new File(context.getExternalFilesDir(null), "logcat");
    }

    public static synchronized LogcatFileManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton doesn't hold on to an activity.
            instance = new LogcatFileManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public synchronized void init() {
        // synchronized with this check, so repeated or concurrent calls start only one dumper.
        if (dumper != null) {
            return;
        }
        dir.mkdirs();
        dumper = new Thread(() -> {
            // The day is fixed when the thread starts, so a run that crosses midnight keeps
            // writing to the start day's file.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            try {
                java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                     Writer writer = new FileWriter(new File(dir, openId + "_" + day + ".log"), true)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        writer.write(line);
                        writer.write('\n');
                        // Flushing after every line keeps the file current if the process stops
                        // suddenly.
                        writer.flush();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "logcat " + e);
            }
        }, "logcat-file");
        dumper.start();
    }
}
