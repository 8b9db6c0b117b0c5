// Stand-in for the Adjust SDK's Adjust entry point: no attribution is ever received, there is no
// Google advertising id (Play services are not here), and tracked events are kept in memory.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final List<AdjustEvent> TRACKED = new ArrayList<>();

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

    public static void trackEvent(AdjustEvent event) {
        TRACKED.add(event);
    }

    /** The events tracked so far. */
    public static List<AdjustEvent> getTrackedEvents() {
        return TRACKED;
    }
}
