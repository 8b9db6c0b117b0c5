/*
 * Exercises the launcher screen after the game engine exists: each test reaches it through
 * startGame, then plays game requests with game() and reads the replies with data(), which waits
 * for the first answer to a callback id. Private launcher state is read by reflection or by view
 * id, and the backend's side is checked through the requests StubServer recorded. Personal-center
 * flows send React events with js() and read what the screens emitted back through sentToJs. Tests
 * that replace BillingClient.factory depend on restoreStore putting the saved factory back after
 * each test.
 */
package com.ixtalix.hzw.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.login.LoginManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixtalix.hzw.global.utils.GooglePayUtilTest;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.sdk.activity.ModoAuthActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

/** Plays the game's loading, account and payment requests against the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest extends LauncherTest {

    /**
     * Captured when the class loads, before any test swaps in its own store, so restoreStore can
     * put it back.
     */
    private static final BillingClient.Factory STORE = BillingClient.factory;
    private JsonObject user;
    /**
     * Assigned by the replacing factory each time the launcher builds a billing client, so
     * assertions see the latest client's owned and consumed purchases.
     */
    private GooglePayUtilTest.PaidClient store;

    /**
     * engine() returns nativeAndroid, which stays null until the login lets the game start;
     * waiting for it keeps the later game() calls from hitting a null engine.
     */
    private void startGame() throws Exception {
        launchToLogin();
        user = loginAsReact();
        await(() -> engine() != null);
    }

    /**
     * Answers are found in the engine's record of messages sent to the game; only the first answer
     * for the id is returned, and a later duplicate is not seen here.
     */
    private JsonObject data(String callbackId) {
        await(() -> !answers(callbackId).isEmpty());
        return answers(callbackId).get(0).getAsJsonObject("data");
    }

    private JConnectN connector() throws Exception {
        Field field = MainActivity.class.getDeclaredField("mJConnectN");
        field.setAccessible(true);
        return (JConnectN) field.get(activity);
    }

    /**
     * Read from the launcher's loading bar; the tests compare it with fixed stages, 90 after
     * doJsReady and 99 after closeLoading.
     */
    private int progress() {
        return ((ProgressBar) activity.findViewById(R.id.progress_pb)).getProgress();
    }

    /** The game's login: answered after the launcher's 200 ms wait with the logged-in user. */
    private void gameLogin() {
        game("login", "l1", null);
        // Advancing the fake clock by 300 ms passes the launcher's 200 ms wait, so the delayed
        // login answer is delivered; a plain idle would leave it queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(user.get("userId").getAsString(), data("l1").getAsJsonObject("userinfo").get("userId").getAsString());
    }

    @Test
    public void loadingReportsReadinessProgressAndEachEngineErrorOnce() throws Exception {
        startGame();
        game("init", "i1", null);
        // The init answer carries the game URL that the backend's package config supplies.
        assertEquals("https://game.sdk.example/game/index.html", data("i1").get("url").getAsString());

        game("doJsReady", "r1", null);
        JsonObject ready = data("r1");
        assertEquals("3.4.3", ready.get("appVersion").getAsString());
        // The ready answer lists the functions the launcher offers the game, its app version and
        // device info, and the launcher's connector is marked JS-ready in the same step.
        assertTrue(ready.getAsJsonArray("functions").contains(new JsonPrimitive("canModoPayCall")));
        assertEquals("android", ready.getAsJsonObject("equipmentInfo").get("os").getAsString());
        assertTrue(connector().mIsJsReady);
        assertEquals(90, progress());

        game("runProgress", "p1", "{\"current\":3,\"total\":9}");
        // closeLoading sets the bar to 99 after the 3-of-9 progress report, and hides both the
        // loading view and the customer-service icon; the AppThirdLoading report goes out in the
        // background, hence the await.
        game("closeLoading", "c1", null);
        assertEquals(99, progress());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_customer).getVisibility());
        await(() -> StubServer.requests("/pack/report").stream().anyMatch(r -> "AppThirdLoading".equals(r.json().get("event").getAsString())));

        // E1 arrives twice and E2 once; together with E3 from the script error below, exactly
        // three uploads are expected, so a repeated error text is reported only once.
        for (String error : new String[]{"E1 texture lost", "E1 texture lost", "E2 shader"}) {
            engine().getExternalInterface("@onError").callback(error);
            idle();
        }
        // A script error is shown and reported the same way.
        engine().getExternalInterface("@onJSError").callback("E3 undefined");
        idle();
        assertEquals("errorMsg:E3 undefined", ShadowToast.getTextOfLatestToast());
        await(() -> StubServer.requests("/uploadClientLog").size() >= 3);
        // After three uploads have arrived, the extra 300 ms of real time and the idle give a late
        // duplicate the chance to show up before the exact count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(3, StubServer.requests("/uploadClientLog").size());
        // Each upload's content field is itself a JSON string, so it is parsed a second time to
        // reach error, appId and otherMessage.
        JsonObject report = StubServer.requests("/uploadClientLog").stream().map(r -> JsonParser.parseString(r.json().get("content").getAsString()).getAsJsonObject())
                .filter(r -> "E2 shader".equals(r.get("error").getAsString())).findFirst().get();
        assertEquals("1001", report.get("appId").getAsString());
        // The loading diagnostics list the unzipped game's files.
        assertTrue(report.get("otherMessage").getAsString().contains("main.js"));
    }

    @Test
    public void loginRolesCertificationAndLanguage() throws Exception {
        startGame();
        gameLogin();

        // roleLogin has no callback id and expects no answer; the numeric roleId 77 is stored as
        // the string "77", and the /addRoleLogin call runs in the background, so it is awaited.
        game("roleLogin", null, "{\"roleId\":77,\"roleName\":\"Zoro\",\"roleServer\":\"s3\",\"serverId\":3,\"appId\":\"1001\",\"channelId\":\"9\",\"openId\":\"op1\"}");
        assertEquals("77", SPUtil.getInstance(app).getString("mRoleId"));
        await(() -> StubServer.requests("/addRoleLogin").stream().anyMatch(r -> r.text().contains("Zoro")));

        game("certification", "a1", null);
        // certification only records the start of ModoAuthActivity with the user's token; the test
        // builds that screen from the intent, and the React authSuccess event then makes the
        // launcher answer a1 with status 1.
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(ModoAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(user.get("token").getAsString(), auth.getStringExtra("token"));
        ActivityController<ModoAuthActivity> screen = Robolectric.buildActivity(ModoAuthActivity.class, auth).setup();
        js("{\"event\":\"authSuccess\"}");
        assertEquals("1", data("a1").get("status").getAsString());
        screen.pause().stop().destroy();

        game("modoSetLang", "g1", "{\"lang\":\"fr\"}");
        assertEquals("1", data("g1").get("status").getAsString());
        // The unzipped game is cleared, so the next start loads it in the new language.
        assertFalse(new File(engine().config.preloadPath, "js/main.js").exists());
    }

    /** The personal center that the game's modoBind opens, created as the system would. */
    private ModoReactPersonInfoActivity personalCenter() {
        // modoBind only records the start; started() builds the personal center from that intent
        // and keeps it for closing after the test.
        game("modoBind", "m1", null);
        return started(ModoReactPersonInfoActivity.class);
    }

    /** What the screens sent to the React side for the event, oldest first. */
    private List<ReadableMap> sentToJs(String event) {
        List<ReadableMap> sent = new ArrayList<>();
        // Reads the events recorded by the current React context, so a context must already exist;
        // each payload is a map whose "event" key is matched, and order of emission is kept.
        for (ReactContext.JSEvent e : ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getEmittedEvents()) {
            if (event.equals(((ReadableMap) e.data).getString("event"))) {
                sent.add((ReadableMap) e.data);
            }
        }
        return sent;
    }

    @After
    public void restoreStore() {
        // Runs after every test of this class, including those that never replaced the factory,
        // which is harmless because STORE is the original.
        BillingClient.factory = STORE;
    }

    @Test
    public void facebookBindInThePersonalCenterIsSeenByTheGame() throws Exception {
        startGame();
        gameLogin();
        ModoReactPersonInfoActivity screen = personalCenter();
        // A cancelled Facebook sign-in answers fail and binds nothing.
        js("{\"event\":\"fbBind\"}");
        // The result comes in on LoginManager.REQUEST_CODE, as a Facebook sign-in would; the empty
        // /fbBind list shows that a cancel never reaches the backend.
        shadowOf(screen).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("fail", sentToJs("fbBind").get(0).getString("status"));
        assertTrue(StubServer.requests("/fbBind").isEmpty());

        js("{\"event\":\"fbBind\"}");
        // The success result carries the userId and accessToken extras; the bind request runs in
        // the background, hence the wait for a second fbBind event before checking it and before
        // modoQueryBound reports status 1.
        shadowOf(screen).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("userId", "fb7").putExtra("accessToken", "fb-token"));
        await(() -> sentToJs("fbBind").size() == 2);
        assertEquals("success", sentToJs("fbBind").get(1).getString("status"));
        assertEquals("fb7", sentToJs("fbBind").get(1).getString("data"));
        assertEquals("fb-token", StubServer.requests("/fbBind").get(0).json().get("accessToken").getAsString());
        game("modoQueryBound", "b1", null);
        assertEquals("1", data("b1").get("status").getAsString());
    }

    @Test
    public void aFailedOrderIsRedeliveredFromThePersonalCenter() throws Exception {
        // The store owns a paid purchase; the backend refuses it when billing connects.
        Purchase owned = GooglePayUtilTest.purchase("tok-1", "gems_100", "uc-1", 0);
        // The factory runs whenever the launcher creates a BillingClient; each run builds a fresh
        // PaidClient that owns the paid purchase and stores it in store.
        BillingClient.factory = (context, listener) -> {
            store = new GooglePayUtilTest.PaidClient(context, listener);
            store.owned.add(owned);
            return store;
        };
        startGame();
        gameLogin();
        // Connecting billing after login sends the owned purchase to /googlePaySuccessRN once; the
        // backend refuses it, so it stays unconsumed and is listed by failOrder.
        await(() -> StubServer.requests("/googlePaySuccessRN").size() == 1);
        personalCenter();
        js("{\"event\":\"failOrder\"}");
        assertEquals("GPA.tok-1", sentToJs("failOrder").get(0).getArray("data").getMap(0).getString("cp_order_id"));

        // This first redelivery still goes through the refusing route, so the status is the
        // bill_fail string and nothing is consumed.
        js("{\"event\":\"orderRedelivery\"}");
        await(() -> sentToJs("orderRedelivery").size() == 1);
        assertEquals(app.getString(R.string.bill_fail), sentToJs("orderRedelivery").get(0).getString("status"));
        assertTrue(store.consumed.isEmpty());

        // Once the route answers status 0, the second redelivery succeeds: three requests in
        // total, one at connect and one per redelivery, and tok-1 is consumed exactly once.
        StubServer.route("/googlePaySuccessRN", r -> StubServer.Answer.json("{\"status\":0,\"msg\":\"success\"}"));
        js("{\"event\":\"orderRedelivery\"}");
        await(() -> sentToJs("orderRedelivery").size() == 2);
        assertEquals("success", sentToJs("orderRedelivery").get(1).getString("status"));
        assertEquals(3, StubServer.requests("/googlePaySuccessRN").size());
        assertEquals(Collections.singletonList("tok-1"), store.consumed);
    }

    @Test
    public void aPayRequestCreatesTheOrderAndAnUnpaidPurchaseFailsBackToTheGame() throws Exception {
        startGame();
        gameLogin();
        game("doJsReady", "r1", null);
        // The order-init request carries modoBillNo as out_order_no and the login token as a
        // header; the purchase is never paid, so the game gets status 0 with code 4, and a toast
        // ends in "(code=4)".
        game("pay", "pay1", "{\"accountId\":\"a9\",\"roleId\":\"77\",\"gameProductId\":\"gem_100\",\"modoBillNo\":\"B42\",\"currencyType\":\"USD\"}");
        JsonObject answer = data("pay1");
        StubServer.Request order = StubServer.requests("/orderInitRN").get(0);
        assertEquals("B42", order.json().get("out_order_no").getAsString());
        assertEquals(user.get("token").getAsString(), order.headers.get("token"));
        assertEquals("0", answer.get("status").getAsString());
        assertEquals(4, answer.get("code").getAsInt());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(code=4)"));
    }
}
