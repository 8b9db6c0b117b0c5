package com.lorriria.util;

import android.content.Context;

import com.facebook.react.modules.systeminfo.ReactNativeVersion;

import java.util.Map;

public class ReactNativeVersionReader {

    /**
     * The version of the React Native that the app is built with, e.g. "0.72.6", or null when it
     * can't be read.
     */
    public static String getReactNativeVersion(Context context) {
        try {
            Map<String, Object> version = ReactNativeVersion.VERSION;
            String text = version.get("major") + "." + version.get("minor") + "." + version.get("patch");
            Object prerelease = version.get("prerelease");
            return prerelease == null ? text : text + "-" + prerelease;
        } catch (Throwable e) {
            return null;
        }
    }
}
