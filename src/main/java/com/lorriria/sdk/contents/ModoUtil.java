package com.lorriria.sdk.contents;

import com.pelvevik.pyy.mododriverlibrary.BuildConfig;

/**
 * The SDK's shared values: app id, channel id (clid), area and session token, read by every
 * request at the moment it is made.
 */
public class ModoUtil {
    private static String mAppid;
    private static int mClid;
    private static String mArea;
    private static String mToken;

    /**
     * Base URL of the SDK backend; it ends in "/" as Retrofit needs.
     */
    public static String getBaseUrl() {
        return BuildConfig.SDK_URL;
    }

    public static String getAppid() {
        return mAppid;
    }

    public static void setAppId(String appid) {
        mAppid = appid;
    }

    public static int getClid() {
        return mClid;
    }

    public static void setClid(int clid) {
        mClid = clid;
    }

    public static String getmArea() {
        return mArea;
    }

    public static String getToken() {
        return mToken;
    }
}
