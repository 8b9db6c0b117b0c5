// Stand-in for the Tencent TRTC SDK's voice client: there is no voice server. Entering a room with
// complete parameters succeeds locally and nobody else is ever in it; no audio is captured, so the
// volume evaluation reports the local user at volume 0. It keeps what was set, for a test to read.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;

public class TRTCCloud {

    /** onEnterRoom's code for incomplete room parameters. */
    public static final int ERR_ROOM_PARAMS = -1;

    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private boolean inRoom;
    private boolean localAudioStarted;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private int volumeInterval;

    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            if (localAudioStarted) {
                TRTCCloudDef.TRTCVolumeInfo local = new TRTCCloudDef.TRTCVolumeInfo();
                local.userId = params.userId;
                volumes.add(local);
            }
            if (listener != null) {
                // totalVolume is always 0, and the local entry keeps volume 0 because no
                // microphone is read; TRTC reports measured levels from 0 to 100.
                listener.onUserVoiceVolume(volumes, 0);
            }
            handler.postDelayed(this, volumeInterval);
        }
    };

    protected TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        boolean valid = params != null && params.sdkAppId != 0 && !TextUtils.isEmpty(params.userId)
                && !TextUtils.isEmpty(params.userSig) && (params.roomId != 0 || !TextUtils.isEmpty(params.strRoomId));
        if (valid) {
            this.params = params;
            inRoom = true;
            scheduleVolumeReport();
        }
        handler.post(() -> {
            if (listener != null) {
                // Every incomplete parameter gives the single code -1 here, where TRTC reports a
                // distinct negative error code for each kind of bad parameter.
                listener.onEnterRoom(valid ? Math.max(1, SystemClock.elapsedRealtime() - start) : ERR_ROOM_PARAMS);
            }
        });
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        handler.removeCallbacks(volumeReport);
        handler.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    /**
     * Only sets a flag; unlike TRTC, nothing is captured or published, so muting changes no sound.
     */
    public void startLocalAudio(int quality) {
        localAudioStarted = true;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    /** interval &lt;= 0 stops the reports. */
    public void enableAudioVolumeEvaluation(int interval) {
        volumeInterval = interval;
        scheduleVolumeReport();
    }

    private void scheduleVolumeReport() {
        handler.removeCallbacks(volumeReport);
        if (inRoom && volumeInterval > 0) {
            handler.postDelayed(volumeReport, volumeInterval);
        }
    }

    public TRTCCloudDef.TRTCParams getParams() {
        return params;
    }

    public boolean isLocalAudioStarted() {
        return localAudioStarted;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isAllRemoteAudioMuted() {
        return allRemoteAudioMuted;
    }
}
