package com.lorriria.sdk.util;

import android.content.Context;

import com.ixtalix.hzw.global.utils.CheckAPK;
import com.lorriria.driverlibrary.util.DipUtils;
import com.lorriria.util.PhoneUtil;

/**
 * The SDK's name for PhoneUtil's SIM and network facts, plus the store country.
 */
public class PhoneUtils extends PhoneUtil {

    /**
     * The store follows the country of the device's locale.
     */
    public static String getGooglePlayStoreCountry(Context context) {
        return getCountryCode(context);
    }

    public static int dip2px(Context context, float dp) {
        return DipUtils.dip2px(context, dp);
    }

    /** Whether the app with this package name is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        return CheckAPK.isAppInstalled(context, packageName);
    }
}
