// Stand-in for the Tencent TRTC SDK's definitions: room parameters, scenes, audio quality and a
// user's volume.
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int TRTC_APP_SCENE_AUDIOCALL = 1;

    public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String strRoomId;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }
}
