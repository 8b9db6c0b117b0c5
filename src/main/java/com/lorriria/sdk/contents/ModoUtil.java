package com.lorriria.sdk.contents;

import android.os.Message;

import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.sdk.util.SkuDetails;
import com.pelvevik.pyy.mododriverlibrary.BuildConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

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

    /**
     * Base URL of the pack API, ending in "/": the CDN that last answered, else the built-in one.
     */
    public static String getBasePackUrl() {
        if (BestCDNUtil.CURRENT_USING_CDN != null && !BestCDNUtil.CURRENT_USING_CDN.isEmpty()) {
            return BestCDNUtil.CURRENT_USING_CDN + "/";
        }
        return ModoContents.BASE_PACK_URL;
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

    private static String mGoogleVersion;
    private static boolean mForceUpdate;
    private static boolean mIsLookUpdate;
    private static final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    /** The app version published on the store; null until the app config is read. */
    public static String getGoogleVersion() {
        return mGoogleVersion;
    }

    public static boolean isForceUpdate() {
        return mForceUpdate;
    }

    /** Whether the update prompt was already seen in this run. */
    public static boolean isIsLookUpdate() {
        return mIsLookUpdate;
    }

    public static void setIsLookUpdate(boolean isLookUpdate) {
        mIsLookUpdate = isLookUpdate;
    }

    /** The store details of a product, or null when they were not queried. */
    public static SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    /** Asks the host screen to query the store's purchases (EventBus what 38). */
    public static void queryInventoryAsync() {
        Message message = Message.obtain();
        message.what = 38;
        EventBus.getDefault().post(message);
    }

    private static String mGameVersion;

    /** The game version from the package config; null until it is read. */
    public static String getGameVersion() {
        return mGameVersion;
    }

    public static void setGameVersion(String gameVersion) {
        mGameVersion = gameVersion;
    }
}
