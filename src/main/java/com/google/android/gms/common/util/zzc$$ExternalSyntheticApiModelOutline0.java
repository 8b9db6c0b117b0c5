/*
 * Static factories that each construct and return a new Android platform object: builders for
 * media-metrics network, playback-error, playback-state and track-change events and for playback
 * metrics, plus a DelegateLastClassLoader. The methods keep no state, so they can be called in any
 * order.
 */
package com.google.android.gms.common.util;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

import dalvik.system.DelegateLastClassLoader;

public final /* synthetic */ class zzc$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NetworkEvent.Builder m() {
        // Each call returns a fresh builder, so callers never share one builder's settings.
        return new NetworkEvent.Builder();
    }

    public static /* synthetic */ PlaybackErrorEvent.Builder m_3() {
        return new PlaybackErrorEvent.Builder();
    }

    public static /* synthetic */ PlaybackMetrics.Builder m_4() {
        return new PlaybackMetrics.Builder();
    }

    public static /* synthetic */ PlaybackStateEvent.Builder m_5() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * trackType should be one of the TrackChangeEvent track type constants.
     */
    public static /* synthetic */ TrackChangeEvent.Builder m(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    public static /* synthetic */ DelegateLastClassLoader m(String dexPath, ClassLoader parent) {
        // Each call makes a separate loader over dexPath, so classes it loads are distinct from
        // those loaded by any other loader.
        return new DelegateLastClassLoader(dexPath, parent);
    }

    /**
     * The body is empty, so a call has no effect.
     */
    public static /* synthetic */ void m_6() {
    }
}
