package com.lorriria.sdk.contents;

import android.os.Message;

import com.lorriria.sdk.util.SkuDetails;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shared values.
 */
public class ModoUtil {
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
}
