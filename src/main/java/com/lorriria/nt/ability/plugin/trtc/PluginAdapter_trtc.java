/*
 * Bridges the trtc plugin's calls to one lazily created TRTCCloud. enterRoom and exitRoom store
 * their callback and answer only when the SDK's onEnterRoom or onExitRoom arrives, while the audio
 * calls act and answer at once. mInRoom is set by a successful entry and cleared on exit, and it
 * decides whether exitRoom waits for the SDK at all. Remote joins, leaves and per-user volumes are
 * re-emitted through plugin.emitter. Each pending callback is cleared before it is invoked, so it
 * fires once.
 */
package com.lorriria.nt.ability.plugin.trtc;

import android.app.Activity;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

/**
 * 语音聊天适配器：通过 TRTC SDK 进出房间、开关本地和远端声音。房间事件经 plugin.emitter 转发，数据为 trtc_bean；
 * 每个接口的结果通过 callback 以 Result 的 status 返回：1 成功，0 失败。进房和退房的结果要等 SDK 的回调。
 */
public class PluginAdapter_trtc extends PluginAdapter<Plugin_trtc> {

    private static final String TAG = "PluginAdapter_trtc";

    /**
     * Created by cloud() on first use with the listener attached; calls go through cloud() rather
     * than reading this field.
     */
    private TRTCCloud mCloud;
    /**
     * True only between a successful onEnterRoom and the next onExitRoom.
     */
    private boolean mInRoom;
    /**
     * Pending enterRoom callback; a second enterRoom before the SDK answers overwrites it, so only
     * the latest caller hears the result.
     */
    private Callback<Plugin_trtc.Result_enterRoom> mEnterRoomCallback;
    private Callback<Plugin_trtc.Result_exitRoom> mExitRoomCallback;

    private final TRTCCloudListener mListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // result > 0 为进房耗时（毫秒），< 0 为错误码
            Log.i(TAG, "onEnterRoom " + result);
            // 进房失败时仍留在之前所在的房间
            if (result > 0) {
                mInRoom = true;
            }
            // Taking and clearing the callback before calling it means a later onEnterRoom with no
            // new request calls nothing.
            Callback<Plugin_trtc.Result_enterRoom> callback = mEnterRoomCallback;
            mEnterRoomCallback = null;
            if (callback != null) {
                Plugin_trtc.Result_enterRoom res = new Plugin_trtc.Result_enterRoom();
                // For example, a result of 350 gives status 1, while -100 gives status 0 and
                // leaves mInRoom as it was.
                res.status = result > 0 ? 1 : 0;
                callback.success(res);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            Log.i(TAG, "onExitRoom " + reason);
            mInRoom = false;
            Callback<Plugin_trtc.Result_exitRoom> callback = mExitRoomCallback;
            mExitRoomCallback = null;
            if (callback != null) {
                Plugin_trtc.Result_exitRoom res = new Plugin_trtc.Result_exitRoom();
                // Exit always reports success, whatever reason the SDK gives.
                res.status = 1;
                callback.success(res);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            emit("onRemoteUserEnterRoom", userId, 0);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // The leave reason is dropped; volume 0 only fills the bean.
            emit("onRemoteUserLeaveRoom", userId, 0);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // One event per listed user, so three speakers give three emits each time the SDK
            // reports volumes; totalVolume is not forwarded.
            for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                emit("onUserVoiceVolume", info.userId, info.volume);
            }
        }
    };

    public PluginAdapter_trtc() {
        classPath2CheckEnabled = "com.tencent.trtc.TRTCCloud";
        name = "trtc";
        version = "1.0.0";
        apiList.add("enterRoom");
        apiList.add("exitRoom");
        apiList.add("startLocalAudio");
        apiList.add("muteLocalAudio");
        apiList.add("muteAllRemoteAudio");
        apiList.add("enableAudioVolumeEvaluation");
    }

    private TRTCCloud cloud(Activity activity) {
        // Built from the application context of whichever activity calls first; the listener is
        // set only here, once.
        if (mCloud == null) {
            mCloud = TRTCCloud.sharedInstance(activity.getApplicationContext());
            mCloud.setListener(mListener);
        }
        return mCloud;
    }

    private void emit(String event, String userId, int volume) {
        trtc_bean bean = new trtc_bean();
        bean.userId = userId;
        bean.volume = volume;
        plugin.emitter.emit(event, bean);
    }

    public void enterRoom(Activity activity, Plugin_trtc.Opt_enterRoom opt, Callback<Plugin_trtc.Result_enterRoom> callback) {
        // Without options there is nothing to join, so the call fails at once and no callback is
        // stored.
        if (opt == null) {
            Plugin_trtc.Result_enterRoom res = new Plugin_trtc.Result_enterRoom();
            res.status = 0;
            callback.success(res);
            return;
        }
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = opt.sdkAppId;
        params.userId = opt.userId;
        params.userSig = opt.userSig;
        params.roomId = opt.roomId;
        params.strRoomId = opt.strRoomId;
        // Stored before enterRoom, so the SDK's answer finds it however soon it comes.
        mEnterRoomCallback = callback;
        cloud(activity).enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
    }

    public void exitRoom(Activity activity, Plugin_trtc.Opt_exitRoom opt, Callback<Plugin_trtc.Result_exitRoom> callback) {
        if (!mInRoom) {
            // 不在房间里，SDK 不会回调 onExitRoom
            Plugin_trtc.Result_exitRoom res = new Plugin_trtc.Result_exitRoom();
            res.status = 0;
            callback.success(res);
            return;
        }
        mExitRoomCallback = callback;
        cloud(activity).exitRoom();
    }

    public void startLocalAudio(Activity activity, Plugin_trtc.Opt_startLocalAudio opt, Callback<Plugin_trtc.Result_startLocalAudio> callback) {
        // Starts capture at speech quality and reports success at once, without waiting for the
        // SDK.
        cloud(activity).startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        Plugin_trtc.Result_startLocalAudio res = new Plugin_trtc.Result_startLocalAudio();
        res.status = 1;
        callback.success(res);
    }

    public void muteLocalAudio(Activity activity, Plugin_trtc.Opt_muteLocalAudio opt, Callback<Plugin_trtc.Result_muteLocalAudio> callback) {
        Plugin_trtc.Result_muteLocalAudio res = new Plugin_trtc.Result_muteLocalAudio();
        // With null opt, the result keeps its default status 0 and the SDK is not touched.
        if (opt != null) {
            cloud(activity).muteLocalAudio(opt.mute);
            res.status = 1;
        }
        callback.success(res);
    }

    public void muteAllRemoteAudio(Activity activity, Plugin_trtc.Opt_muteAllRemoteAudio opt, Callback<Plugin_trtc.Result_muteAllRemoteAudio> callback) {
        Plugin_trtc.Result_muteAllRemoteAudio res = new Plugin_trtc.Result_muteAllRemoteAudio();
        if (opt != null) {
            cloud(activity).muteAllRemoteAudio(opt.mute);
            res.status = 1;
        }
        callback.success(res);
    }

    public void enableAudioVolumeEvaluation(Activity activity, Plugin_trtc.Opt_enableAudioVolumeEvaluation opt, Callback<Plugin_trtc.Result_enableAudioVolumeEvaluation> callback) {
        Plugin_trtc.Result_enableAudioVolumeEvaluation res = new Plugin_trtc.Result_enableAudioVolumeEvaluation();
        if (opt != null) {
            // interval goes to the SDK unchanged; the volume reports it enables arrive at
            // onUserVoiceVolume.
            cloud(activity).enableAudioVolumeEvaluation(opt.interval);
            res.status = 1;
        }
        callback.success(res);
    }
}
