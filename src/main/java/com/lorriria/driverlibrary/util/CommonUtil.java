/*
 * Static, stateless helpers that read language, display, notch, memory and network facts from
 * Android services. The language methods chain: getDefaultLang maps the number that getLocale
 * derives from the first system locale to a language code. The device id, model and version come
 * from DeviceUtil, and getMyUUID makes a new random id on each call.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowInsets;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具：语言、屏幕、内存、设备信息
 */
public class CommonUtil {

    private static Locale getSysLocale(Context context) {
        // Takes the top locale of the user's preference list; getLocales needs API 24 or higher.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * 系统语言，如 zh_CN、en_US
     */
    public static String getSysLanguage(Context context) {
        Locale locale = getSysLocale(context);
        String country = locale.getCountry();
        // A locale of zh with country CN gives "zh_CN", and a bare th with no country gives "th".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    /**
     * 系统语言编号：1 中文，2 泰语，3 其他
     */
    public static int getLocale(Context context) {
        // Only the language counts, so zh_TW and zh_HK also give 1.
        String language = getSysLocale(context).getLanguage();
        if ("zh".equals(language)) return 1;
        if ("th".equals(language)) return 2;
        return 3;
    }

    /**
     * 支持的语言里与系统语言对应的一种，默认英语
     */
    public static String getDefaultLang(Context context) {
        switch (getLocale(context)) {
            case 1:
                // Every Chinese locale, traditional ones included, maps to zh_CN.
                return "zh_CN";
            case 2:
                return "th";
            default:
                return "en";
        }
    }

    /**
     * 应用可用区域的高度（像素）
     */
    public static int getScreenH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the area the app can use, which can leave out system bars, so this
        // can be smaller than getRectSize.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenW(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 整个屏幕的高度（含导航栏）
     */
    public static int getRectSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * 是否刘海屏
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Display cutouts exist only from API 28, so earlier versions always answer false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        // The insets are null until the decor view is attached to a window, so calling this too
        // early in onCreate answers false even on a notched screen.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * 可用内存（字节）
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is the memory free on the whole device, not what this app may use.
        return mi.availMem;
    }

    public static String formatMemory(Context context, long size) {
        // The units depend on the Android version, since newer versions count in powers of 1000
        // rather than 1024.
        return Formatter.formatFileSize(context, size);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 本机 IPv4 地址，没有时为空串
     */
    public static String getIPAddress(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order and skips IPv6. Any
            // exception makes the method return the empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPhoneModel() {
        return DeviceUtil.getPhoneModel();
    }

    public static String getSystemVersion() {
        return DeviceUtil.getBuildVersion();
    }
}
