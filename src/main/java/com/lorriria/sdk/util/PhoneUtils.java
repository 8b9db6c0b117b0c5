package com.lorriria.sdk.util;

import android.content.Context;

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
}
