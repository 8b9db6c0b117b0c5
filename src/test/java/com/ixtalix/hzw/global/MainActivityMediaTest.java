/*
 * Checks the bridge between the running game and the platform services it calls: Facebook and
 * system sharing, rewarded ads, downloaded game videos, TRTC voice chat, notification permission,
 * the push token and the unread badge. Each test plays through launch and login to a running
 * engine, then sends a named call with a callback id through game(...). It reads the game's answer
 * for that id through answers(...). Some calls answer only after a later activity result or
 * resume, so tests drive onActivityResult, receiveResult or pause and resume in between.
 */
package com.ixtalix.hzw.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.imuxuan.floatingview.FloatingView;
import com.lorriria.driverlibrary.util.TRTCUtil;
import com.lorriria.sdk.activity.ModoReactPushAuthActivity;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Base64;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMediaTest extends LauncherTest {
    /**
     * Image bytes for the photo share case; the share test expects the bitmap built from them to
     * be two pixels wide.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR42mNoaGj4D8IMMAYAVvQJ/TakdjIAAAAASUVORK5CYII=");

    /**
     * Goes from a fresh launch through the login page to a started engine, the state every test
     * here needs first.
     */
    private void play() throws Exception {
        launchToLogin();
        loginAsReact();
        await(() -> engine() != null);
    }

    /** The data of the last answer for a callback id, once there is one. */
    private JsonObject last(String callbackId) {
        // Waits for at least one answer and then takes the newest, so a callback id reused for
        // several results, like "link" below, yields the latest one.
        await(() -> !answers(callbackId).isEmpty());
        List<JsonObject> all = answers(callbackId);
        return all.get(all.size() - 1).getAsJsonObject("data");
    }

    private String status(String callbackId) {
        return last(callbackId).get("status").getAsString();
    }

    @Test
    public void sharesReachFacebookOrTheShareSheetAndTheirAnswerReachesTheGame() throws Exception {
        play();
        game("oneShare", "link", "{\"shareType\":\"FACEBOOK\",\"contentType\":2,\"content\":\"https://game.sdk.example/invite\"}");
        assertEquals("https://game.sdk.example/invite", ((ShareLinkContent) ShareDialog.getLastShown()).getContentUrl().toString());
        // Each share result comes back through onActivityResult with ShareDialog's request code:
        // RESULT_OK gives "success", a cancel with no data gives "cancel", and a cancel carrying
        // an "error" extra gives code "1003".
        activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
        assertEquals("success", status("link"));
        activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", status("link"));
        activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, new Intent().putExtra("error", "no app"));
        assertEquals("1003", last("link").get("code").getAsString());

        // contentType 1 shares a photo, and the image is fetched from the stub server first, so
        // the test waits until the dialog holds photo content.
        StubServer.file("game.sdk.example/share.png", PNG);
        game("oneShare", "pic", "{\"shareType\":\"FACEBOOK\",\"contentType\":1,\"content\":\"https://game.sdk.example/share.png\"}");
        await(() -> ShareDialog.getLastShown() instanceof SharePhotoContent);
        assertEquals(2, ((SharePhotoContent) ShareDialog.getLastShown()).getPhotos().get(0).getBitmap().getWidth());
        activity.onActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals("success", status("pic"));

        // A SYSTEM share opens a chooser wrapping a text intent and answers "success" at once,
        // with no result to wait for.
        game("oneShare", "sheet", "{\"shareType\":\"SYSTEM\",\"contentType\":2,\"content\":\"come play\",\"title\":\"Invite\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("come play", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("success", status("sheet"));

        // An unsupported share type answers "1002" and shows the share_tip toast, while a photo
        // whose download gets 404 answers "1001".
        game("oneShare", "other", "{\"shareType\":\"LINE\",\"contentType\":1,\"content\":\"https://game.sdk.example/share.png\"}");
        assertEquals("1002", last("other").get("code").getAsString());
        assertEquals(app.getString(R.string.share_tip), ShadowToast.getTextOfLatestToast());
        StubServer.status("game.sdk.example/missing.png", 404);
        game("oneShare", "gone", "{\"shareType\":\"FACEBOOK\",\"contentType\":1,\"content\":\"https://game.sdk.example/missing.png\"}");
        assertEquals("1001", last("gone").get("code").getAsString());
    }

    @Test
    public void rewardedAdsAndGameVideosAnswerTheGame() throws Exception {
        play();
        // Loading the ad unit answers "1", while showing the same unit answers "-1" here.
        game("loadVideo", "load", "{\"tag\":[\"YOUR_MAX_AD_UNIT_ID_1\"]}");
        assertEquals("1", status("load"));
        game("playVideo", "show", "{\"tag\":\"YOUR_MAX_AD_UNIT_ID_1\"}");
        assertEquals("-1", status("show"));

        StubServer.status("game.sdk.example/video/gone.mp4", 404);
        // The video path is fetched from the game host: a 404 answers "0", and a stubbed four-byte
        // file answers "1".
        game("modoLoadGameVideo", "gone", "{\"path\":\"/video/gone.mp4\"}");
        assertEquals("0", status("gone"));
        StubServer.file("game.sdk.example/video/intro.mp4", new byte[]{0, 0, 0, 24});
        game("modoLoadGameVideo", "gv", "{\"path\":\"/video/intro.mp4\"}");
        assertEquals("1", status("gv"));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes, the available memory reported while the play call runs.
        memory.availMem = 4L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        game("modoPlayGameVideo", "pv", "{\"path\":\"/video/intro.mp4\"}");
        // Playing starts PlayGameVideoActivity for a result, carrying the downloaded file's path
        // and isSdExists set to true.
        Intent video = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlayGameVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("isSdExists", false));
        assertEquals(4, new File(video.getStringExtra("file")).length());
        PlayGameVideoActivity player = Robolectric.buildActivity(PlayGameVideoActivity.class, video).setup().get();
        // The VideoView is the first child of the layout root under android.R.id.content, and
        // firing its completion listener must finish the player.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView view = (VideoView) root.getChildAt(0);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        // The player's result code is handed back to the main activity, which only then answers
        // "-1" for the play call.
        shadowOf(activity).receiveResult(video, shadowOf(player).getResultCode(), null);
        assertEquals("-1", status("pv"));
    }

    @Test
    public void voiceChatStatusesReachTheGame() throws Exception {
        // Voice chat starts with the first game's init in the process.
        setStatic(TRTCUtil.class, "instance", null);
        play();
        game("init", "init", null);
        // Record-audio status is "0" until RECORD_AUDIO is granted; the auth call checks again
        // each time, so after granting it answers "1".
        game("queryRecordAudio", "q", null);
        assertEquals("0", status("q"));
        game("showRecordAudioAuth", "auth", null);
        assertEquals("0", status("auth"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game("showRecordAudioAuth", "auth2", null);
        assertEquals("1", status("auth2"));

        // Leaving before entering any room answers "0".
        game("exitRoom", "out0", null);
        assertEquals("0", status("out0"));
        // Entering with roomId 77 must reach the shared TRTCCloud parameters, and the two mute
        // calls must then set both mute flags.
        game("enterRoom", "in", "{\"sdkAppId\":1400,\"userId\":\"u1\",\"userSig\":\"sig\",\"roomId\":77}");
        assertEquals("1", status("in"));
        TRTCCloud cloud = TRTCCloud.sharedInstance(app);
        assertEquals(77, cloud.getParams().roomId);
        game("startLocalAudio", "mic", null);
        assertEquals("1", status("mic"));
        game("muteLocalAudio", "m1", "{\"mute\":true}");
        game("muteAllRemoteAudio", "m2", "{\"mute\":true}");
        assertEquals("1", status("m1"));
        assertEquals("1", status("m2"));
        assertTrue(cloud.isLocalAudioMuted() && cloud.isAllRemoteAudioMuted());
        game("exitRoom", "out", null);
        assertEquals("1", status("out"));
    }

    @Test
    public void notificationPermissionPushTokenAndRedDotReachTheGame() throws Exception {
        play();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the query answers "0" and the auth call opens
        // ModoReactPushAuthActivity. That call is answered only after notifications are turned on
        // and the activity resumes.
        shadowOf(notifications).setNotificationsEnabled(false);
        game("modoQueryAuthStatus", "qa", null);
        assertEquals("0", status("qa"));
        game("modoShowNotifyAuth", "na", null);
        assertEquals(ModoReactPushAuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(notifications).setNotificationsEnabled(true);
        controller.pause().resume();
        idle();
        assertEquals("1", status("na"));

        // After doJsReady and sdkOnEventInit, the loop keeps the last message sent to the game
        // that mentions updateAppInfo. Its data.data.equipmentInfo.pushDeviceId must equal the
        // Firebase token.
        game("doJsReady", "ready", null);
        game("sdkOnEventInit", "push", null);
        JsonObject update = null;
        for (String[] sent : engine().getSentToGame()) {
            if (sent[1].contains("updateAppInfo")) {
                update = JsonParser.parseString(sent[1]).getAsJsonObject().getAsJsonObject("data");
            }
        }
        assertEquals("updateAppInfo", update.get("event").getAsString());
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), update.getAsJsonObject("data").getAsJsonObject("equipmentInfo").get("pushDeviceId").getAsString());

        // A red-dot count of 3 must reach both the floating view and the number on the first
        // posted notification, which must also carry a small icon.
        game("modoPushRedDot", "dot", "{\"redPoint\":3}");
        assertEquals("1", status("dot"));
        assertEquals(3, FloatingView.get().getMsgCount());
        Notification badge = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(3, badge.number);
        assertNotNull(badge.getSmallIcon());
    }
}
