package com.lorriria.driverlibrary.util;

import android.content.Context;

import com.lorriria.util.SPUtil;

/**
 * Whether this run is the app's first start on the device.
 */
public class FirstStartUtil {
    private static final String KEY_STARTED = "app_started";
    private static Boolean firstStart;

    /**
     * Decided on the first call of the process and kept for the rest of the run.
     */
    public static synchronized boolean getFirstStart(Context context) {
        if (firstStart == null) {
            SPUtil sp = SPUtil.getInstance(context);
            firstStart = sp.getString(KEY_STARTED).isEmpty();
            sp.putString(KEY_STARTED, "1");
        }
        return firstStart;
    }
}
