package com.lorriria.util;

import android.content.Context;

/**
 * Keeps the application context for the domain look-ups of the SDK.
 */
public class DomainOverrideUtil {
    private static DomainOverrideUtil instance;
    private Context mContext;

    public static synchronized DomainOverrideUtil getInstance() {
        if (instance == null) {
            instance = new DomainOverrideUtil();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
