package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    /**
     * The Android ID, or "" when the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
