// Stand-in for the Tencent TRTC SDK's event listener: the room events it reports, on the main
// thread.
package com.tencent.trtc;

import java.util.ArrayList;

public abstract class TRTCCloudListener {

    /** result &gt; 0: the room was entered after that many milliseconds; result &lt; 0: an error code. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }
}
