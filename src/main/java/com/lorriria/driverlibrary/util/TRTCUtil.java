/*
 * Wraps one shared TRTC plugin adapter and handles the microphone permission for in-game voice.
 * init builds the adapter and plugin, keeps the Activity and subscribes the room and volume
 * listeners. The room and audio methods then forward to the adapter with that Activity. Permission
 * outcomes go to JConnectN.modoStatusCallback as "1" or "0", either from an XXPermissions system
 * request or from a custom dialog that sends the user to the app's settings page. After that page
 * closes, the host Activity must pass its request code to checkPermissionResult.
 */
package com.lorriria.driverlibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lorriria.core.Callback;
import com.lorriria.core.Emitter;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.widget.MyAlertDialog;
import com.lorriria.nt.ability.plugin.trtc.PluginAdapter_trtc;
import com.lorriria.nt.ability.plugin.trtc.Plugin_trtc;
import com.safedk.android.utils.Logger;

import java.util.List;

public class TRTCUtil {
    private static final String TAG = "TRTCUtil";
    /**
     * Status strings passed to modoStatusCallback.
     */
    private static final String CANCEL = "-1";
    private static final String FAILED = "0";
    private static final String SUCCESS = "1";
    private static final int MIC_REQUEST_CODE = 1551;
    /**
     * Static and set only in init; before init, every forwarding method dereferences null and
     * throws NullPointerException.
     */
    private static PluginAdapter_trtc TRTC;
    private static TRTCUtil instance;

    /**
     * Creates the single instance lazily under the class lock.
     */
    public static TRTCUtil getInstance() {
        synchronized (TRTCUtil.class) {
            if (instance == null) {
                instance = new TRTCUtil();
            }
        }
        return instance;
    }

    private Activity activity;
    private boolean mHasInit = false;

    public void init(Activity activity, Emitter.Listener onRemoteUserEnterRoom, Emitter.Listener onRemoteUserLeaveRoom, Emitter.Listener onUserVoiceVolume) {
        // Later calls are ignored, including their Activity and listeners, so the first Activity
        // stays in use for every plugin call.
        if (!mHasInit) {
            TRTC = new PluginAdapter_trtc();
            TRTC.plugin = new Plugin_trtc();
            this.activity = activity;
            mHasInit = true;
            Log(LogLevel.INFO, "初始化成功！");

            // Plugin events reach only the listeners given to the first init call.
            TRTC.plugin.emitter.on("onRemoteUserEnterRoom", onRemoteUserEnterRoom);
            TRTC.plugin.emitter.on("onRemoteUserLeaveRoom", onRemoteUserLeaveRoom);
            TRTC.plugin.emitter.on("onUserVoiceVolume", onUserVoiceVolume);
        }
    }

    public void enableAudioVolumeEvaluation(Plugin_trtc.Opt_enableAudioVolumeEvaluation opt, Callback<Plugin_trtc.Result_enableAudioVolumeEvaluation> callback) {
        Log(LogLevel.DEBUG, "enableAudioVolumeEvaluation");
        TRTC.enableAudioVolumeEvaluation(activity, opt, callback);
    }

    public void startLocalAudio(Callback<Plugin_trtc.Result_startLocalAudio> callback) {
        Log(LogLevel.DEBUG, "startLocalAudio");
        TRTC.startLocalAudio(activity, null, callback);
    }

    public void muteAllRemoteAudio(Plugin_trtc.Opt_muteAllRemoteAudio opt, Callback<Plugin_trtc.Result_muteAllRemoteAudio> callback) {
        Log(LogLevel.DEBUG, "muteAllRemoteAudio");
        TRTC.muteAllRemoteAudio(activity, opt, callback);
    }

    public void muteLocalAudio(Plugin_trtc.Opt_muteLocalAudio opt, Callback<Plugin_trtc.Result_muteLocalAudio> callback) {
        Log(LogLevel.DEBUG, "muteLocalAudio");
        TRTC.muteLocalAudio(activity, opt, callback);
    }

    public void exitRoom(Callback<Plugin_trtc.Result_exitRoom> callback) {
        Log(LogLevel.DEBUG, "exitRoom");
        TRTC.exitRoom(activity, null, callback);
    }

    public void enterRoom(Plugin_trtc.Opt_enterRoom opt, Callback<Plugin_trtc.Result_enterRoom> callback) {
        Log(LogLevel.DEBUG, "enterRoom");
        TRTC.enterRoom(activity, opt, callback);
    }

    /**
     * Only reads the current grant and shows no request.
     */
    public boolean TRTCPermissionCheck(Context context) {
        if (XXPermissions.isGranted(context, Manifest.permission.RECORD_AUDIO)){
            Log(LogLevel.INFO, "录音权限已获取！");
            return true;
        }
        Log(LogLevel.INFO, "录音权限未获取！");
        return false;
    }

    /**
     * Holds the bean from the last showRequestPermissionDialog call until checkPermissionResult
     * reports it.
     */
    private ConnectionBean mCheckConnectionBean;

    public void showNativeRequestPermissionDialog(Context context, ConnectionBean connectionBean, JConnectN connectN) {
        Log(LogLevel.DEBUG, "showNativeRequestPermissionDialog");
        // The outcome is reported with the bean passed here, not with mCheckConnectionBean.
        XXPermissions.with(context)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        connectN.modoStatusCallback(connectionBean, SUCCESS);
                        Log(LogLevel.INFO, "录音授权成功");

                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Runs the interface's default onDenied before reporting "0".
                        OnPermissionCallback.super.onDenied(permissions, never);
                        connectN.modoStatusCallback(connectionBean, FAILED);
                        Log(LogLevel.INFO, "录音授权被拒绝");
                    }
                });
    }

    public void showRequestPermissionDialog(ConnectionBean connectionBean, JConnectN connectN) {
        // Saved because the outcome arrives later, through checkPermissionResult, after the
        // settings page closes.
        mCheckConnectionBean = connectionBean;
        // The dialog cannot be dismissed, so the user must pick a button. Cancel reports "0" at
        // once, while the settings button reports nothing until checkPermissionResult runs.
        new MyAlertDialog(activity)
                .builder()
                .setTitle("请授权麦克风录音权限")
                .setMsg("游戏内麦克风交流需要开启麦克风权限")
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectN.modoStatusCallback(connectionBean, FAILED);
                    }
                })
                .setPositiveButton("去授权", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's details page in the system settings, where the user can
                        // grant the microphone; returning from it delivers MIC_REQUEST_CODE to the
                        // host Activity.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        safedk_Activity_startActivityForResult(activity, intent, MIC_REQUEST_CODE);
                    }
                })
                .show();
    }

    // SafeDK-instrumented wrapper around Activity.startActivityForResult
    private static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored and nothing is started.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void checkPermissionResult(Context context, int requestCode, JConnectN connectN) {
        // Other request codes are ignored, and the grant is read live from the system rather than
        // from the activity result.
        if (requestCode == MIC_REQUEST_CODE) {
            connectN.modoStatusCallback(mCheckConnectionBean, (XXPermissions.isGranted(context, Manifest.permission.RECORD_AUDIO)) ? SUCCESS : FAILED);
        }
    }

    // Logging is disabled.
    private void Log(int level, String message) {
    }

    /**
     * Level constants for Log; this class passes only INFO and DEBUG.
     */
    private static class LogLevel {
        public static final int ERROR = 1;
        public static final int WARNING = 2;
        public static final int DEBUG = 3;
        public static final int INFO = 4;
        public static final int VERBOSE = 5;
    }

}
