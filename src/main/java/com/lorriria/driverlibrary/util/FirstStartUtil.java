package com.lorriria.driverlibrary.util;

import android.content.Context;

import com.lorriria.util.SPUtil;

/**
 * 是否首次启动：安装后的第一次启动期间为 true，之后的启动为 false
 */
public class FirstStartUtil {
    private static final String KEY_STARTED = "first_start_done";

    private static Context sApp;
    private static boolean sFirstStart;

    public static synchronized boolean getFirstStart(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Read once per process, so every caller during the first start gets the same answer.
        if (app != sApp) {
            sApp = app;
            SPUtil sp = SPUtil.getInstance(app);
            sFirstStart = !sp.getBoolean(KEY_STARTED);
            sp.putBoolean(KEY_STARTED, true);
        }
        return sFirstStart;
    }
}
