/*
 * Holds one process-wide cached thread pool. runWithPool reuses an idle thread or creates a new
 * one, with no limit on how many run at once.
 */
package com.lorriria.driverlibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ExecutorMgr {
    private static final ExecutorMgr INSTANCE = new ExecutorMgr();

    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static ExecutorMgr getInstance() {
        return INSTANCE;
    }

    public void runWithPool(Runnable task) {
        mPool.execute(task);
    }
}
