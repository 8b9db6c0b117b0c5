package com.lorriria.util;

import android.os.Handler;
import android.os.Looper;

public class UiUtil {

    /**
     * Runs the task on the main thread after the delay.
     */
    public static void uiDelay(long delayMs, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
