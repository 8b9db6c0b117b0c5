/*
 * Drives the launcher activity through its start-up paths in Robolectric against a stub HTTP
 * server. It covers the bundled or cached loading image, the consent page and then the permission
 * request, and the package-config query with its failure codes. It also covers maintenance
 * retries, the login hand-off into the game engine, and the double back-press exit. Each test
 * starts from launch() or launchToLogin(), pushes page events in with js(...), and checks the
 * activity's views, started intents, stored preferences and the requests the stub server recorded.
 */
package com.ixtalix.hzw.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.gson.JsonObject;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLaunchTest extends LauncherTest {

    @Test
    public void coldStartShowsThePlaceholderAndAsksForConsentThenPermissions() {
        launch();
        ImageView loading = activity.findViewById(R.id.loading_iv);
        assertEquals(R.mipmap.loading_bg, shadowOf(loading.getDrawable()).getCreatedFromResId());
        await(() -> "cacheProtocol".equals(reactComponent()));
        // While the consent page is up no permission has been requested yet, so the permission
        // request has to wait until consent is given.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Agreeing under "EU" with the age flag set must record AppLovin consent, close the
        // consent component and only then request permissions with request code 0x1001.
        js("{\"event\":\"cacheProtocolAgree\",\"agree\":\"EU\",\"ageFlag\":true}");
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertNull(reactComponent());
        assertEquals(0x1001, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aCachedLoadingPageIsShown() throws Exception {
        // A file in app storage, plus its path stored under "load_page_sp", makes the launcher
        // show a saved loading image instead of the bundled placeholder checked in the first test.
        File page = new File(app.getFilesDir(), "loading.png");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR42mNoaGj4D8IMMAYAVvQJ/TakdjIAAAAASUVORK5CYII="));
        }
        SPUtil.getInstance(app).putString("load_page_sp", page.getAbsolutePath());
        launch();
        ImageView loading = activity.findViewById(R.id.loading_iv);
        assertTrue(loading.getDrawable() instanceof BitmapDrawable);
        // The assertion expects a bitmap two pixels wide, which shows the written file was loaded
        // rather than a resource.
        assertEquals(2, ((BitmapDrawable) loading.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void thePackageConfigLoadsWithProgressAndOpensTheReactLogin() {
        launchToLogin();
        // The first recorded config request must carry the app's package name and the session
        // value ModoUtil reports.
        JsonObject request = StubServer.requests("/pack/queryPackageConfig").get(0).json();
        assertEquals(app.getPackageName(), request.get("packageName").getAsString());
        assertEquals(ModoUtil.getSession0(), request.get("session0").getAsString());
        // After reaching the login page the progress bar must be at 19 or more, and the game id
        // "1001" from the config answer must be stored for later calls.
        assertTrue(((android.widget.ProgressBar) activity.findViewById(R.id.progress_pb)).getProgress() >= 19);
        assertEquals("1001", SPUtil.getInstance(app).getString("CUS_GAME_ID"));
    }

    @Test
    public void maintenanceShowsTheFetchedTextAndRetriesEachMinuteUpToTenTimes() {
        // A "fail" status with code "20000" and a maintainConfig textUrl is the maintenance case:
        // the text is fetched from that URL and its title and content are shown in
        // SdkMaintenanceDialog.
        StubServer.route("/pack/queryPackageConfig", r -> StubServer.Answer.json(
                "{\"status\":\"fail\",\"code\":\"20000\",\"data\":{\"appConfig\":{\"maintainConfig\":"
                        + "{\"textUrl\":\"https://service.sdk.example/maintain.json\"}}}}"));
        StubServer.route("/maintain.json", r -> StubServer.Answer.json("{\"title\":\"Upkeep\",\"content\":\"Back at noon\"}"));
        launch();
        consentAndGrant();
        await(() -> {
            return ShadowDialog.getLatestDialog() instanceof com.ixtalix.hzw.global.utils.SdkMaintenanceDialog;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Upkeep", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Back at noon", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());

        // Each retry comes a minute after the previous answer: advance the clock a minute at a
        // time until ten retries have gone out, then a while longer.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            // Eleven fetches are the first one plus ten retries.
            return StubServer.requests("/maintain.json").size() >= 11;
        });
        // Five more idle minutes must add no request, so the count stays at 11 once the ten
        // retries are used up.
        for (int minute = 0; minute < 5; minute++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            idle();
        }
        assertEquals(11, StubServer.requests("/maintain.json").size());
    }

    @Test
    public void otherFailuresReportTheirCode() {
        // An answer with a plain failure code such as "500" is reported as "-1-2", while a request
        // that fails outright, set up below, gives "-1-1".
        StubServer.route("/pack/queryPackageConfig", r -> StubServer.Answer.json("{\"status\":\"fail\",\"code\":\"500\"}"));
        launch();
        consentAndGrant();
        await(() -> errorShown() != null);
        assertEquals("-1-2", errorShown().getStringExtra("explain"));
        assertEquals("https://sdk-api.example/", ModoUtil.getBaseUrl());
        // Removes the matched error intent from the queue so the second errorShown() call cannot
        // find it again.
        shadowOf(app).getNextStartedActivity();

        StubServer.fail("/pack/queryPackageConfig");
        // A relaunch: the permissions are granted already, so the config is queried at once.
        controller.pause().stop().destroy();
        launch();
        await(() -> errorShown() != null);
        assertEquals("-1-1", errorShown().getStringExtra("explain"));
    }

    @Test
    public void aConfigWithoutAppConfigReportsMinusThreeAndGoesOn() {
        StubServer.route("/pack/queryPackageConfig", r -> {
            // Takes the normal config answer and strips appConfig; the launcher must show "-3" yet
            // still store the game id.
            JsonObject answer = server.PackRoutes.packageConfig(r.json());
            answer.getAsJsonObject("data").remove("appConfig");
            return StubServer.Answer.json(answer.toString());
        });
        launch();
        consentAndGrant();
        await(() -> errorShown() != null);
        assertEquals("-3", errorShown().getStringExtra("explain"));
        assertEquals("1001", SPUtil.getInstance(app).getString("CUS_GAME_ID"));
    }

    /** The error screen the launcher opened last, or null. */
    private Intent errorShown() {
        // Peeks at the queue of started activities and drops every intent that has no component or
        // names another class. The matching intent stays in the queue, so a caller wanting the
        // next one must remove it first.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !ModoReactErrorToastActivity.class.getName().equals(intent.getComponent().getClassName()))) {
            shadowOf(app).getNextStartedActivity();
            intent = shadowOf(app).peekNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void aCompletedLoginLoadsTheGameAndStartsTheEngine() throws Exception {
        launchToLogin();
        JsonObject user = loginAsReact();
        await(() -> engine() != null);
        // The token sent to /loginByAppId must be the one the login page returned.
        assertEquals(user.get("token").getAsString(),
                StubServer.requests("/loginByAppId").get(0).json().get("token").getAsString());
        // One request for the game zip, plus js/main.js present under the preload path, show the
        // game files were fetched and unpacked before the engine ran.
        assertEquals(1, StubServer.requests("game.sdk.example/game/game.zip").size());
        assertEquals("https://game.sdk.example/game/index.html", engine().getGameUrl());
        assertTrue(new File(engine().config.preloadPath, "js/main.js").isFile());
        assertEquals("running", engine().getState());
    }

    @Test
    public void backTwiceExits() {
        launch();
        js("{\"event\":\"cacheProtocolClose\"}");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows the tips_exit toast and leaves the activity
        // running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.tips_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        SecurityManager previous = System.getSecurityManager();
        // A security manager whose checkExit throws turns System.exit into a SecurityException, so
        // the second press can be observed without ending the test JVM. The empty checkPermission
        // lets every other check pass, including restoring the previous manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second press did not call System.exit.
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity must already be finishing by the time exit is called.
        assertTrue(activity.isFinishing());
    }
}
