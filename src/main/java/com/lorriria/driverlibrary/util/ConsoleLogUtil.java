/*
 * Writes each info or error message to Android's log, and while recording is on also keeps a
 * timestamped, level-tagged copy in a bounded in-memory list that getLogs filters by level. The
 * Logcat write happens whether or not recording is on; only the stored copy depends on the switch.
 * add and getLogs share the class lock, so writers and readers on different threads do not
 * interleave on the list.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 调试控制台日志：打开后记录日志，供 ConsoleActivity 查看
 */
public class ConsoleLogUtil {

    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_ERROR = 2;
    /**
     * Once the list passes this size the oldest entry is dropped, so at most 500 are kept.
     */
    private static final int MAX_SIZE = 500;

    /**
     * While false, add returns at once; entries stored earlier are kept and still returned by
     * getLogs.
     */
    private static boolean enable;
    private static final List<Entry> entries = new ArrayList<>();

    private static class Entry {
        final int level;
        final String text;

        Entry(int level, String text) {
            this.level = level;
            this.text = text;
        }
    }

    public static void setEnable(boolean isEnable) {
        enable = isEnable;
    }

    public static void logI(String msg, String tag, int code) {
        Log.i(tag, code + " " + msg);
        add(LEVEL_INFO, msg, tag, code);
    }

    public static void logE(String msg, String tag, int code) {
        Log.e(tag, code + " " + msg);
        add(LEVEL_ERROR, msg, tag, code);
    }

    private static synchronized void add(int level, String msg, String tag, int code) {
        if (!enable) return;
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        // A stored line reads like "12:03:45 [E][Net][404] timeout", with tag, code and message as
        // the caller passed them.
        entries.add(new Entry(level, time + " [" + (level == LEVEL_ERROR ? "E" : "I") + "][" + tag + "][" + code + "] " + msg));
        if (entries.size() > MAX_SIZE) entries.remove(0);
    }

    /**
     * 取出级别不低于 minLevel 的日志
     */
    public static synchronized List<String> getLogs(int minLevel) {
        // A new list is built on each call, so callers can't change the stored entries;
        // LEVEL_ERROR keeps only errors, LEVEL_INFO keeps both levels.
        List<String> list = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.level >= minLevel) list.add(entry.text);
        }
        return list;
    }
}
