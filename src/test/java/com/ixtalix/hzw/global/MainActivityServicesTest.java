/*
 * Covers the remaining calls the game makes through the launcher: analytics sent on to Adjust,
 * Firebase and TikTok, the customer-service address taken from config and cache, and the user
 * agreement. It also covers image saving, vibration, rating, outside links, React component calls,
 * cache clearing, reloads, exit, and log streaming when the config opens debug mode. Tests reach a
 * running engine with running(), send calls with game(...) and read answers by callback id.
 * config(...) edits the package-config answer before launch so one field can be added or replaced.
 */
package com.ixtalix.hzw.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtalix.hzw.global.logcat.LogSocket;
import com.ixtalix.hzw.global.logcat.LogWebsocketService;
import com.ixtalix.hzw.global.utils.CdnUrlCacheHelper;
import com.ixtalix.hzw.global.widget.MailTipDialog;
import com.lorriria.sdk.activity.ModoComponentsActivity;
import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.sdk.activity.ModoReactPolicyActivity;
import com.lorriria.sdk.activity.ModoReactPopupActivity;
import com.lorriria.sdk.activity.ScoreActivity;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import server.PackRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServicesTest extends LauncherTest {

    /**
     * Launch, login page, login, then wait for the engine; the agreement, utility and analytics
     * tests start this way.
     */
    private void running() throws Exception {
        launchToLogin();
        loginAsReact();
        await(() -> engine() != null);
    }

    /**
     * Reads the first answer for the callback id, or null when none has come yet, so callers poll
     * it through await when the answer may be late.
     */
    private String status(String callbackId) {
        List<JsonObject> answers = answers(callbackId);
        return answers.isEmpty() ? null : answers.get(0).getAsJsonObject("data").get("status").getAsString();
    }

    /**
     * Routes the config query to the normal answer built from the request, after passing its data
     * object to the test for editing.
     */
    private void config(Consumer<JsonObject> change) {
        StubServer.route("/pack/queryPackageConfig", r -> {
            JsonObject config = PackRoutes.packageConfig(r.json());
            change.accept(config.getAsJsonObject("data"));
            return StubServer.Answer.json(config.toString());
        });
    }

    @Test
    public void analyticsEventsReachAdjustFirebaseAndTiktok() throws Exception {
        running();
        // Counts the tracked events first so that only the three this test produces are checked.
        int tracked = Adjust.getTrackedEvents().size();
        game("sdk2Adjust", null, "{\"data\":\"level_up\"}");
        game("sdk2AdjustData", null, "{\"game_id\":\"1001\",\"role_id\":\"r7\",\"server_id\":3,\"role_lvl\":12}");
        game("customEvent", "e1", "{\"eventName\":\"buy\",\"para\":{\"item\":\"sword\"}}");
        List<AdjustEvent> events = Adjust.getTrackedEvents().subList(tracked, Adjust.getTrackedEvents().size());
        assertEquals(3, events.size());
        assertEquals("level_up", events.get(0).getEventToken());
        assertEquals("r7", events.get(1).getCallbackParameters().get("role_id"));
        // server_id is sent as the number 3 and must arrive as the string "3" among the callback
        // parameters.
        assertEquals("3", events.get(1).getCallbackParameters().get("server_id"));
        assertEquals("buy", events.get(2).getEventToken());
        assertEquals("sword", events.get(2).getCallbackParameters().get("item"));
        assertEquals("1", status("e1"));

        List<Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        int before = logged.size();
        game("sdk2Firebase", null, "{\"evenCode\":\"level\",\"platform\":\"Android\",\"param\":{\"level\":5,\"map\":\"sea\"}}");
        game("sdk2Firebase", null, "{\"evenCode\":\"ios_only\",\"platform\":\"iOS\"}");
        // Only the Android event is logged and the iOS one is dropped, so the log grows by one;
        // the integer level 5 reads back as 5.0.
        assertEquals(before + 1, logged.size());
        assertEquals("level", logged.get(before).first);
        assertEquals(5.0, logged.get(before).second.getDouble("level"), 0);
        assertEquals("sea", logged.get(before).second.getString("map"));

        game("sdk2Tiktok", null, "{\"event\":\"Purchase\",\"data\":{\"value\":\"9\"}}");
        List<TTBaseEvent> tiktok = TikTokBusinessSdk.getEvents();
        assertEquals("Purchase", tiktok.get(tiktok.size() - 1).getEventName());
        assertEquals("9", tiktok.get(tiktok.size() - 1).getProperties().get("value"));
    }

    @Test
    public void customerServiceOpensTheFastestCachedAddressWithThePlayersData() throws Exception {
        // The shipped address is down; the one cached from the last config answers once let go.
        StubServer.fail("customer-service.example/");
        // The cached address's route blocks on this latch, so its probe is still pending when the
        // customer icon is clicked, and MailTipDialog is shown meanwhile.
        CountDownLatch probe = new CountDownLatch(1);
        StubServer.route("service.sdk.example/kf", r -> {
            probe.await();
            return StubServer.Answer.json("{}");
        });
        CdnUrlCacheHelper.saveCdnList(app, new String[]{"https://service.sdk.example/kf"});
        // The config supplies a new cdnList; after login the saved list must hold only that
        // address, while the conversation still opens the address cached before launch.
        config(data -> data.getAsJsonObject("customerConfig").add("cdnList", JsonParser.parseString("[\"https://host.example/kf/\"]")));
        launch();
        consentAndGrant();
        activity.findViewById(R.id.icon_customer).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MailTipDialog);
        probe.countDown();
        await(() -> "login".equals(reactComponent()));
        JsonObject user = loginAsReact();
        await(() -> engine() != null);
        assertEquals("[https://host.example/kf/]", CdnUrlCacheHelper.loadCdnList(app).toString());
        // customerUrl is read by reflection and polled until it is no longer empty, which is when
        // an address has been picked.
        Field known = MainActivity.class.getDeclaredField("customerUrl");
        known.setAccessible(true);
        await(() -> !"".equals(field(known)));
        game("showConversation", null, "{\"data\":{\"gameUser\":{\"sdkOpenId\":\"o-42\"}}}");
        String url = started(ModoConversationWebviewActivity.class).getIntent().getStringExtra(ModoConversationWebviewActivity.URL);
        assertTrue(url, url.startsWith("https://service.sdk.example/kf?data="));
        String data = URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8");
        assertTrue(data, data.contains("\"sdkOpenId\":\"o-42\"") && data.contains("\"packageId\":\"com.ixtalix.hzw.multilingual\""));
        // The icon sends the logged-in player.
        activity.findViewById(R.id.icon_customer).performClick();
        url = started(ModoConversationWebviewActivity.class).getIntent().getStringExtra(ModoConversationWebviewActivity.URL);
        data = URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8");
        assertTrue(data, data.contains("\"sdkOpenId\":\"" + user.get("openId").getAsString() + "\"") && data.contains("\"gameId\":\"1001\""));
    }

    /**
     * Reads the field from the current activity and wraps the checked exception, so the call fits
     * inside an await lambda.
     */
    private Object field(Field field) {
        try {
            return field.get(activity);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void agreementIsAskedShownAndStored() throws Exception {
        running();
        game("modoQueryAppAgreement", "q1", null);
        // Before any agreement, the query answers "-1" with the agree_text string as content.
        assertEquals("-1", status("q1"));
        assertEquals(activity.getString(R.string.agree_text), answers("q1").get(0).getAsJsonObject("data").get("content").getAsString());

        game("modoShowAppAgreement", "s1", null);
        started(ModoReactPolicyActivity.class);
        // The agreementAgree event from the policy page answers the show call with "1", and later
        // queries answer "1".
        js("{\"event\":\"agreementAgree\"}");
        assertEquals("1", status("s1"));
        game("modoQueryAppAgreement", "q2", null);
        assertEquals("1", status("q2"));

        // isAgree 0 is accepted with "1" but withdraws the agreement, so the next query answers
        // "-1" again.
        game("modoAgreeAppAgreement", "a1", "{\"isAgree\":0}");
        assertEquals("1", status("a1"));
        game("modoQueryAppAgreement", "q3", null);
        assertEquals("-1", status("q3"));
    }

    @Test
    public void gameUtilities() throws Exception {
        running();
        game("modoSaveImgToLocal", "i1", "{\"imgUrl\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR42mNoaGj4D8IMMAYAVvQJ/TakdjIAAAAASUVORK5CYII=\"}");
        await(() -> status("i1") != null);
        assertEquals("1", status("i1"));
        // A data URI is saved without a download and inserted into the external images table,
        // while a URL that fails answers "0".
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        StubServer.fail("game.sdk.example/gone.png");
        game("modoSaveImgToLocal", "i2", "{\"imgUrl\":\"https://game.sdk.example/gone.png\"}");
        await(() -> status("i2") != null);
        assertEquals("0", status("i2"));

        game("modoVibrate", "v1", "{\"type\":1}");
        // Vibration type 1 runs for 500 ms.
        assertEquals(500, ((ShadowVibrator) shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE))).getMilliseconds());
        assertEquals("1", status("v1"));

        // evaluateType 1 opens ScoreActivity and answers "1", while type 7 answers "0".
        game("modoScore", "r1", "{\"evaluateType\":1}");
        started(ScoreActivity.class);
        assertEquals("1", status("r1"));
        game("modoScore", "r2", "{\"evaluateType\":7}");
        assertEquals("0", status("r2"));

        game("modoEnterFanPage", "f1", "{\"url\":\"https://facebook.example/page\"}");
        assertEquals("https://facebook.example/page", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("1", status("f1"));
        game("forum", null, "{\"appUrl\":\"https://store.example/bbs\",\"packageName\":\"com.modocommunity.android\"}");
        // The forum call opens the store page for its packageName, not appUrl.
        assertEquals("market://details?id=com.modocommunity.android", shadowOf(app).getNextStartedActivity().getDataString());

        game("modoCallRN", "c1", "{\"data\":\"authLogin\"}");
        assertEquals("authLogin", started(ModoComponentsActivity.class).getIntent().getStringExtra("data"));
        js("{\"event\":\"componentsSuccess\",\"data\":{\"code\":\"x1\"}}");
        // The componentsSuccess data object comes back to the game as a JSON string under
        // data.data.
        assertEquals("{\"code\":\"x1\"}", answers("c1").get(0).getAsJsonObject("data").get("data").getAsString());

        // clearCache asks through a popup. Its reload event answers "1", removes index.html from
        // the preload path, finishes the activity and starts a fresh MainActivity with clearcache
        // set.
        game("clearCache", "k1", null);
        started(ModoReactPopupActivity.class);
        js("{\"event\":\"reload\"}");
        await(() -> status("k1") != null);
        assertEquals("1", status("k1"));
        assertTrue(activity.isFinishing());
        assertFalse(new File(engine().config.preloadPath, "index.html").exists());
        assertTrue(next(MainActivity.class).getBooleanExtra("clearcache", false));

        game("modoReloadGame", null, "{\"gameId\":\"1002\"}");
        // modoReloadGame passes the new game id as modo_reload_game_id, while reloadGame simply
        // restarts MainActivity.
        assertEquals("1002", shadowOf(app).getNextStartedActivity().getStringExtra("modo_reload_game_id"));
        game("reloadGame", null, null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SecurityManager previous = System.getSecurityManager();
        // checkExit throws so System.exit(0) surfaces as a SecurityException, and the empty
        // checkPermission lets the later restore of the previous manager go through.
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
            game("modoExitApp", null, null);
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Since the exit call throws, the engine must have been marked exited before System.exit
        // ran.
        assertEquals("exited", engine().getState());
    }

    @Test
    public void anOpenDebugConfigStreamsLogsToTheSocket() throws Exception {
        String socket = StubServer.webSocket();
        // debugExpireTime is in epoch seconds, one hour ahead of now; for example, 1,000 s plus
        // 3,600 gives 4,600, so debug mode is still open at launch.
        config(data -> data.getAsJsonObject("appConfig").add("ntDebugConfig", JsonParser.parseString("{\"openNtDebug\":true,\"debugExpireTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"logDomain\":\"" + socket + "\",\"debugKey\":\"k9\"}")));
        launchToLogin();
        // Opening debug mode starts LogWebsocketService with log_domain set to the socket. The
        // test runs that service itself and waits for its first socket message.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(socket, intent.getStringExtra("log_domain"));
        ServiceController<LogWebsocketService> service = Robolectric.buildService(LogWebsocketService.class, intent).create().startCommand(0, 1);
        await(() -> !StubServer.socketMessages().isEmpty());
        JsonObject sent = JsonParser.parseString(StubServer.socketMessages().get(0)).getAsJsonObject();
        assertEquals("Android", sent.get("platform").getAsString());
        assertEquals(1, sent.get("type").getAsInt());
        // The socket is one for the process.
        service.destroy();
        // The process-wide client is fetched and its static field cleared so later tests build a
        // new one. It is then closed, and the test waits for the close to finish.
        LogSocket client = LogSocket.getInstance(null);
        setStatic(LogSocket.class, "mInstance", null);
        client.closeBlocking();
    }
}
