/*
 * Runs tasks on one background thread, started when the class loads, where each new task replaces
 * any that have not yet started.
 */
package com.jaldetix.util;

import android.os.Handler;
import android.os.HandlerThread;

public class MainExecutorMgr {
    private static final HandlerThread HT;
    private static final Handler HANDLER;
    static {
        HT = new HandlerThread("core-thread");
        HT.start();
        HANDLER = new Handler(HT.getLooper());
    }

    private MainExecutorMgr() {
    }

    /**
     * 在 core-thread 线程中运行Runnable。
     * 清空旧的Runnable。
     *
     * @param runnable the runnable
     */
    public static void runLatest(Runnable runnable) {
        // A null token removes every pending callback and message on this handler, whoever posted
        // it; a task already running continues.
        HANDLER.removeCallbacksAndMessages(null);
        HANDLER.post(runnable);
    }

}
