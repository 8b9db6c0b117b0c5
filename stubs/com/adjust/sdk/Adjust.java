// Stand-in for the Adjust SDK's Adjust entry point: no attribution is ever received.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Adjust {

    /**
     * The attribution comes from Adjust's servers, which are not reached here, so there is none.
     */
    public static AdjustAttribution getAttribution() {
        return null;
    }

    /**
     * Google Play services, which hold the advertising id, are not on this device: the listener
     * gets null on the main thread.
     */
    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(null));
    }
}
