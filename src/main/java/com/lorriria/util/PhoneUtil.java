/*
 * Static helpers read the country and language of the first configured locale, guess from build
 * properties whether the device is an emulator, read SIM and network facts from the telephony
 * service, and hide a window's system bars. The locale getters share getLocale. The telephony
 * getters share getTelephonyManager and return "" when the service is absent.
 */
package com.lorriria.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.Locale;

/**
 * Phone, SIM and locale facts, and the system bar switch.
 */
public class PhoneUtil {

    private static Locale getLocale(Context context) {
        // The locale comes from this context's resource configuration, so it reflects a locale set
        // on those resources, such as by updateConfiguration, and not only the system setting;
        // getLocales needs API 24.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** The country of the system locale, e.g. "US". */
    public static String getCountryCode(Context context) {
        return getLocale(context).getCountry();
    }

    /** The language of the system locale, e.g. "en". */
    public static String getSystemLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public static boolean isSimulator(Context context) {
        // A match on any one build property counts; "goldfish" and "ranchu" are the hardware names
        // of the Android emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** "" when there is no telephony. */
    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        // When present, the code is the lowercase two-letter ISO country, for example "us".
        return tm == null ? "" : tm.getSimCountryIso();
    }

    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        return tm == null ? "" : tm.getNetworkCountryIso();
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    /** Full screen: the status and navigation bars come back for a while on a swipe. */
    public static void hideSystemBars(Window window) {
        // Content is laid out behind the bars' area, so the layout does not jump when a swipe
        // brings the bars back for a moment.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }
}
