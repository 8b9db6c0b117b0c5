/*
 * Reads facts about the device and its current state from Build, the system settings, the
 * resources, ActivityManager and ConnectivityManager. Each method works on its own: there is no
 * shared state and no call order. Results come back as plain strings, numbers or booleans ready
 * for reporting.
 */
package com.lorriria.driverlibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.util.TimeZone;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * The Android ID, or "" when the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, which is mapped to "" so callers never need a
        // null check.
        return id == null ? "" : id;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 支持的 CPU 架构，如 "arm64-v8a,armeabi-v7a"
     */
    public static String getDeviceCpu() {
        // The ABIs are joined in the order of Build.SUPPORTED_ABIS, which puts the most preferred
        // ABI first.
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static int deviceWidth(Context context) {
        // Taken from the current display metrics, so the values follow the current configuration
        // rather than a fixed screen size.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 总内存，如 "2.00 GB"
     */
    public static String getDeviceRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place; totalMem is in bytes.
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.totalMem);
    }

    /**
     * 可用内存，单位 MB
     */
    public static long getCanUseMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Integer division truncates: 1,610,612,735 free bytes give 1535, not 1536.
        return mi.availMem / (1024 * 1024);
    }

    /**
     * 当前网络类型：WIFI、MOBILE 等，没有网络时为 NONE
     */
    public static String getDeviceNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as "NONE", the same as having no
        // active network.
        if (info == null || !info.isConnected()) return "NONE";
        return info.getTypeName();
    }
}
