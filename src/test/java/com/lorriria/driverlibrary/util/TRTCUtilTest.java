/*
 * Each test clears the static singletons by reflection and builds a JConnectN over a MainView,
 * with egret as its external interface. It then initialises a new TRTCUtil whose three room
 * listeners forward to JConnectN's matching methods. Calls are made with reply() callbacks that
 * pass the result's status field to modoStatusCallback. Checks read what egret sent to the game
 * after idling the main looper, so messages posted to the main thread are included. The tests
 * cover a full voice session, failures outside a room, the system permission check, and the in-app
 * permission dialog with the return from settings.
 */
package com.lorriria.driverlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.core.Callback;
import com.lorriria.core.Emitter;
import com.lorriria.core.Msg;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.nt.ability.plugin.trtc.Plugin_trtc;
import com.lorriria.nt.ability.plugin.trtc.trtc_bean;
import com.pelvevik.pyy.mododriverlibrary.R;
import com.tencent.trtc.TRTCCloud;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Voice chat as the launcher screen runs it: TRTCUtil's calls answer the game through JConnectN
 * with the plugin's status, and room events go to the game through the listeners given to init.
 */
@RunWith(RobolectricTestRunner.class)
public class TRTCUtilTest {

    private Activity activity;
    private JConnectN connectN;
    private EgretNativeAndroid egret;
    private TRTCUtil trtc;

    @Before
    public void setUp() throws Exception {
        // Clearing these three static fields before every test means getInstance builds a new
        // object, and no state from an earlier test is reused.
        reset(TRTCUtil.class, "instance");
        reset(TRTCUtil.class, "TRTC");
        reset(TRTCCloud.class, "instance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectN = new JConnectN(activity, new MainView(activity));
        egret = new EgretNativeAndroid(activity);
        connectN.setExternalInterface(egret);
        trtc = TRTCUtil.getInstance();
        trtc.init(activity, forward("enter"), forward("leave"), forward("volume"));
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // The fields are static, so null is passed as the instance.
        f.set(null, null);
    }

    /**
     * The three listeners are the same lambda, told apart by which. Any value other than enter or
     * leave goes to the volume method.
     */
    private Emitter.Listener forward(String which) {
        return (type, data, emitter) -> {
            if (which.equals("enter")) {
                connectN.modoOnRemoteUserEnterRoom(type, (trtc_bean) data);
            } else if (which.equals("leave")) {
                connectN.modoOnRemoteUserLeaveRoom(type, (trtc_bean) data);
            } else {
                connectN.modoOnUserVoiceVolume(type, (trtc_bean) data);
            }
        };
    }

    private static ConnectionBean request(String type, String callbackId) {
        ConnectionBean cb = new ConnectionBean();
        cb.type = type;
        cb.callbackId = callbackId;
        return cb;
    }

    /** Replies to the game with the result's status, as the launcher screen does. */
    private <T> Callback<T> reply(ConnectionBean cb) {
        return new Callback<T>() {
            @Override
            protected void onHandler(Msg msg, T result) {
                try {
                    // The status is read by reflection from a public field named status. Any
                    // result type with such a field works, and any other fails the test with an
                    // AssertionError.
                    connectN.modoStatusCallback(cb, String.valueOf(result.getClass().getField("status").get(result)));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    private List<String[]> sent() {
        // Idling first runs everything posted to the main thread before the sent list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return egret.getSentToGame();
    }

    private JsonObject lastSent() {
        List<String[]> sent = sent();
        assertFalse(sent.isEmpty());
        String[] last = sent.get(sent.size() - 1);
        // Each message to the game is sent under JConnectN.TO_JS, with a JSON body as its second
        // element.
        assertEquals(JConnectN.TO_JS, last[0]);
        return JsonParser.parseString(last[1]).getAsJsonObject();
    }

    private void assertStatus(String callbackId, String status) {
        JsonObject answer = lastSent();
        assertEquals(callbackId, answer.get("callbackId").getAsString());
        assertEquals(status, answer.getAsJsonObject("data").get("status").getAsString());
    }

    private static Plugin_trtc.Opt_enterRoom room(String userId) {
        Plugin_trtc.Opt_enterRoom opt = new Plugin_trtc.Opt_enterRoom();
        opt.sdkAppId = 1400000001;
        opt.userId = userId;
        opt.userSig = "sig";
        opt.roomId = 8;
        return opt;
    }

    @Test
    public void voiceChatInRoomReportsEachCallAndTheVolume() {
        Plugin_trtc.Opt_enableAudioVolumeEvaluation volume = new Plugin_trtc.Opt_enableAudioVolumeEvaluation();
        volume.interval = 300;
        trtc.enableAudioVolumeEvaluation(volume, reply(request("enableAudioVolumeEvaluation", "v")));
        // A status of 1 is success and 0 is failure, as the failing calls in the next test show.
        assertStatus("v", "1");

        trtc.enterRoom(room("player7"), reply(request("enterRoom", "e")));
        assertStatus("e", "1");
        TRTCCloud cloud = TRTCCloud.sharedInstance(activity);
        // The room id and user id from the options reach the shared cloud object's parameters.
        assertEquals(8, cloud.getParams().roomId);
        assertEquals("player7", cloud.getParams().userId);

        trtc.startLocalAudio(reply(request("startLocalAudio", "s")));
        assertStatus("s", "1");
        assertTrue(cloud.isLocalAudioStarted());

        Plugin_trtc.Opt_muteLocalAudio muteLocal = new Plugin_trtc.Opt_muteLocalAudio();
        muteLocal.mute = true;
        trtc.muteLocalAudio(muteLocal, reply(request("muteLocalAudio", "ml")));
        assertStatus("ml", "1");
        Plugin_trtc.Opt_muteAllRemoteAudio muteRemote = new Plugin_trtc.Opt_muteAllRemoteAudio();
        muteRemote.mute = true;
        trtc.muteAllRemoteAudio(muteRemote, reply(request("muteAllRemoteAudio", "mr")));
        assertStatus("mr", "1");
        assertTrue(cloud.isLocalAudioMuted());
        assertTrue(cloud.isAllRemoteAudioMuted());

        // The game hears its own volume (nothing is captured here) once per interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        JsonObject event = lastSent();
        assertEquals("modoOnUserVoiceVolume", event.get("type").getAsString());
        assertEquals("player7", event.getAsJsonObject("data").get("userId").getAsString());
        assertEquals(0, event.getAsJsonObject("data").get("volume").getAsInt());

        trtc.exitRoom(reply(request("exitRoom", "x")));
        assertStatus("x", "1");
        int count = sent().size();
        // Three more 300 ms intervals pass with no new message, so leaving the room stops the
        // volume reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("no volume after leaving the room", count, sent().size());
    }

    @Test
    public void enterWithoutUserAndExitOutsideARoomFail() {
        // Exiting before any enter fails. An empty user id makes enter fail, and exit then fails
        // again because no room was entered.
        trtc.exitRoom(reply(request("exitRoom", "x")));
        assertStatus("x", "0");
        trtc.enterRoom(room(""), reply(request("enterRoom", "e")));
        assertStatus("e", "0");
        trtc.exitRoom(reply(request("exitRoom", "x2")));
        assertStatus("x2", "0");
    }

    @Test
    public void permissionCheckAndSystemRequestFollowRecordAudio() {
        // Without RECORD_AUDIO the check is false and the native request answers 0 at once; once
        // the permission is granted, it answers 1.
        assertFalse(trtc.TRTCPermissionCheck(activity));
        trtc.showNativeRequestPermissionDialog(activity, request("showRecordAudioAuth", "n1"), connectN);
        assertStatus("n1", "0");

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(trtc.TRTCPermissionCheck(activity));
        trtc.showNativeRequestPermissionDialog(activity, request("showRecordAudioAuth", "n2"), connectN);
        assertStatus("n2", "1");
    }

    @Test
    public void inAppDialogCancelsOrOpensSettingsAndReportsOnReturn() {
        trtc.showRequestPermissionDialog(request("modoShowMicrophoneAuth", "c"), connectN);
        // The in-app dialog is reached through the shadow as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button answers 0 for this request and dismisses the dialog.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertStatus("c", "0");
        assertFalse(dialog.isShowing());

        trtc.showRequestPermissionDialog(request("modoShowMicrophoneAuth", "g"), connectN);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The positive button starts the app-details settings screen for this package for a
        // result. Its request code is the one checkPermissionResult must match.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());

        int count = sent().size();
        // A different request code sends nothing, though request g is still waiting.
        trtc.checkPermissionResult(activity, started.requestCode + 1, connectN);
        assertEquals("other request codes are not answered", count, sent().size());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission now granted and the matching code, the waiting request g is answered
        // with 1.
        trtc.checkPermissionResult(activity, started.requestCode, connectN);
        assertStatus("g", "1");
    }
}
