/*
 * 语音聊天插件的接口定义：每个方法的参数（Opt_）与结果（Result_），以及向游戏转发房间事件的 emitter
 * （onRemoteUserEnterRoom、onRemoteUserLeaveRoom、onUserVoiceVolume，数据为 trtc_bean）。
 * Result 的 status：1 成功，0 失败。
 */
package com.lorriria.nt.ability.plugin.trtc;

import com.lorriria.core.Emitter;

/**
 * PluginAdapter_trtc reads each Opt_ field into SDK calls and fills each Result_ status.
 */
public class Plugin_trtc {
    /**
     * One emitter per plugin instance; the adapter emits room events on it.
     */
    public Emitter emitter = new Emitter();

    public static class Opt_enterRoom {
        public int sdkAppId;
        public String userId;
        public String userSig;
        /**
         * roomId and strRoomId are both copied into the SDK params as given.
         */
        public int roomId;
        public String strRoomId;
    }

    public static class Opt_enableAudioVolumeEvaluation {
        /**
         * Passed unchanged to the SDK's enableAudioVolumeEvaluation.
         */
        public int interval;
    }

    public static class Opt_muteAllRemoteAudio {
        public boolean mute;
    }

    public static class Opt_muteLocalAudio {
        public boolean mute;
    }

    /**
     * Empty because the adapter never reads the options of startLocalAudio or exitRoom.
     */
    public static class Opt_startLocalAudio {
    }

    public static class Opt_exitRoom {
    }

    public static class Result_enterRoom {
        public int status;
    }

    public static class Result_enableAudioVolumeEvaluation {
        public int status;
    }

    public static class Result_muteAllRemoteAudio {
        public int status;
    }

    public static class Result_muteLocalAudio {
        public int status;
    }

    public static class Result_startLocalAudio {
        public int status;
    }

    public static class Result_exitRoom {
        public int status;
    }
}
