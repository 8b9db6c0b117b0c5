// Stand-in for the TikTok Business SDK: records the config it is given, whether tracking started, and each event; sends nothing.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.ArrayList;
import java.util.List;

public class TikTokBusinessSdk {
    private static TTConfig sConfig;
    private static boolean sTracking;
    private static final List<TTBaseEvent> sEvents = new ArrayList<>();

    public static class TTConfig {
        public final Context context;
        public String appId;
        public String ttAppId;

        public TTConfig(Context context) {
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }
    }

    public static synchronized void initializeSdk(TTConfig config) {
        sConfig = config;
    }

    public static synchronized void startTrack() {
        sTracking = true;
    }

    /**
     * Only adds the event to the in-memory list, whether or not startTrack was called; the real
     * SDK reports events to TikTok.
     */
    public static synchronized void trackTTEvent(TTBaseEvent event) {
        sEvents.add(event);
    }

    public static synchronized TTConfig getConfig() {
        return sConfig;
    }

    public static synchronized boolean isTracking() {
        return sTracking;
    }

    public static synchronized List<TTBaseEvent> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
