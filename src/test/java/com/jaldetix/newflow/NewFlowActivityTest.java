/*
 * Checks NewFlowActivity under Robolectric: the properties of its React root, its start-up query
 * post and RN channel, deep links, back handling, lifecycle forwarding and the gamepad cursor.
 * Most checks subscribe to the static Core.emitter or RootView.emitter and read what arrived in
 * seen. Those emitters outlive each test, so every listener added is recorded in listening and
 * removed after the test. Work done on other threads is awaited by polling in real time while
 * idling the main looper, and one test reads the outgoing post from StubServer.
 */
package com.jaldetix.newflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.PermissionListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldetix.MainApplication;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.communication.Channel;
import com.lorriria.nt.ability.communication.Channel_rn;
import com.lorriria.nt.module.base.BridgeModule;
import com.lorriria.util.SPUtil;
import com.lorriria.view.RootView;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewFlowActivityTest {
    /**
     * Each entry holds an emitter, an event name and a listener, so stopListening can remove
     * exactly the listeners this test added.
     */
    private final List<Object[]> listening = new ArrayList<>();
    /** What the listeners of the core and root view emitters got, by event. */
    private final Map<String, Object> seen = new ConcurrentHashMap<>();

    private MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    private void listen(Emitter emitter, String event) {
        // ConcurrentHashMap refuses null values, so null data is stored as "" and still marks the
        // event as seen. A later emission of the same event overwrites the earlier entry.
        Emitter.Listener<Object> listener = (type, data, e) -> seen.put(type, data == null ? "" : data);
        emitter.on(event, listener);
        listening.add(new Object[]{emitter, event, listener});
    }

    @Before
    public void signPackage() {
        // An installed package is signed; logFbKey hashes the signatures.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
    }

    @After
    public void stopListening() {
        // @After runs even when a test fails, so no listener is left to write into seen during a
        // later test.
        for (Object[] l : listening) {
            ((Emitter) l[0]).off((String) l[1], (Emitter.Listener<?>) l[2]);
        }
    }

    private ActivityController<NewFlowActivity> launch(Intent intent) {
        // setup() takes the activity through create, start and resume. The idle then runs the
        // main-looper tasks those steps queued, so views and start-up events are in place when
        // launch returns.
        ActivityController<NewFlowActivity> controller = Robolectric.buildActivity(NewFlowActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Intent intent() {
        return new Intent(app(), NewFlowActivity.class);
    }

    private static ReactRootView reactRoot(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of content is expected to be the screen's root view, and the React root
        // inside it is found by its "rn" tag.
        return (ReactRootView) content.getChildAt(0).findViewWithTag("rn");
    }

    @Test
    public void languageAndGameIdComeFromStorageAndTheGameIdExtraWins() {
        SPUtil.getInstance(app()).putString("storage_userLanguage", "fr");
        SPUtil.getInstance(app()).putString("storage_modoGameArea", "g1");
        // The gameId extra g2 is expected to win over the stored g1, while the language still
        // comes from storage.
        Bundle props = reactRoot(launch(intent().putExtra("gameId", "g2")).get()).getAppProperties();
        assertEquals("fr", props.getString("userLanguage"));
        assertEquals("g2", props.getString("gameId"));
    }

    @Test
    public void languageComesFromAsyncStorageWhenNoneIsStored() {
        SPUtil.getInstance(app()).putString("storage_modoGameArea", "g1");
        // JS stored the language earlier in this process, as a JSON string.
        app().getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
        // Starting the React context first gives getReactAppContext a context for the storage
        // module below.
        WritableArray pair = Arguments.createArray();
        pair.pushString("user_language");
        // The value is JSON-encoded with its quotes, and the screen is expected to decode it to
        // plain de.
        pair.pushString("\"de\"");
        WritableArray pairs = Arguments.createArray();
        pairs.pushArray(pair);
        new AsyncStorageModule(app().getReactAppContext()).multiSet(pairs, args -> { });

        Bundle props = reactRoot(launch(intent()).get()).getAppProperties();
        // No storage_userLanguage is written in this test, so the language has to come from async
        // storage, while gameId still comes from SPUtil.
        assertEquals("de", props.getString("userLanguage"));
        assertEquals("g1", props.getString("gameId"));
    }

    @Test
    public void rootViewShowsTheReactRootWithTheLaunchBundle() {
        // The best CDN domain is set before launch, and the props are expected to carry it as
        // sdkApiFastestRspUrl.
        BestCDNUtil.setBestFullDomainBySP(app(), "https://cdn2.sdk-api.example");
        BestCDNUtil.setExpiredTime(app(), 0);
        // The callback sits on the PluginMgr singleton, so the finally block clears it for later
        // tests.
        PluginMgr.getInstance().onChannelPackNameCallback = () -> "com.example.channel";
        try {
            // The showSplash extra false is expected to reach the props unchanged.
            NewFlowActivity activity = launch(intent().putExtra("showSplash", false)).get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof RootView);
            ReactRootView root = reactRoot(activity);
            assertSame(app().getReactNativeHost().getReactInstanceManager(), root.getReactInstanceManager());
            assertEquals("jaldetix", root.getJSModuleName());
            Bundle props = root.getAppProperties();
            assertEquals("com.example.channel", props.getString("channelPackName"));
            assertFalse(props.getBoolean("showSplash"));
            assertEquals("Multilingual", props.getString("appName"));
            assertEquals("https://cdn2.sdk-api.example", props.getString("sdkApiFastestRspUrl"));
            // equipment is a JSON string, and its model field must equal Build.MODEL.
            assertEquals(android.os.Build.MODEL,
                    JsonParser.parseString(props.getString("equipment")).getAsJsonObject().get("model").getAsString());
            assertEquals(103, props.getInt("loadingPGType"));
        } finally {
            PluginMgr.getInstance().onChannelPackNameCallback = null;
        }
    }

    /** Opens the screen and waits until its query post has ended and it has registered a new RN channel. */
    private Channel launchUntilChannelRegistered() throws InterruptedException {
        // Any channel other than the one registered under "rn" before launch marks a new
        // registration.
        Channel before = JsWrapper.getInstance().channelMgr.get("rn");
        launch(intent());
        // Waits up to 10 s of real time in 20 ms steps, idling the main looper so that work handed
        // back to the main thread can run.
        long end = System.currentTimeMillis() + 10000;
        Channel channel = before;
        while (channel == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            channel = JsWrapper.getInstance().channelMgr.get("rn");
        }
        // Fails here if the wait ran out with no new channel.
        assertTrue(channel != before);
        return channel;
    }

    @Test
    public void queryPostReachesTheServerThenJsCallsGoThroughTheRnChannel() throws Exception {
        StubServer.start();
        StubServer.reset();
        SPUtil.getInstance(app()).putString("storage_userLanguage", "en");
        SPUtil.getInstance(app()).putString("storage_modoGameArea", "g7");
        assertTrue(launchUntilChannelRegistered() instanceof Channel_rn);
        // A screen of an earlier test may still be posting, and its channel may be the one seen; this screen's post names g7.
        List<StubServer.Request> posts = new ArrayList<>();
        // Polls up to 10 s for posts to the sdk-api host. Only bodies that mention g7 are kept, so
        // posts from screens of earlier tests are ignored.
        for (long end = System.currentTimeMillis() + 10000; posts.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            posts = new ArrayList<>(StubServer.requests("sdk-api.example/"));
            posts.removeIf(r -> !r.text().contains("g7"));
        }
        // Exactly one post from this screen, which must be a POST whose JSON carries the stored
        // game id and language.
        assertEquals(1, posts.size());
        assertEquals("POST", posts.get(0).method);
        assertEquals("g7", posts.get(0).json().get("gameId").getAsString());
        assertEquals("en", posts.get(0).json().get("language").getAsString());

        // Opened again, the screen's new channel replaces the old one, so JS gets one answer.
        launchUntilChannelRegistered();
        ReactContext js = app().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Counting the events first makes the answer the first event emitted after the call.
        int events = js.getEmittedEvents().size();
        // JS calls a plugin api that no plugin offers; the answer comes back to JS.
        new BridgeModule().postMessage("{\"callId\":7,\"plugin\":\"nothing\",\"api\":\"none\",\"param\":{}}");
        // Exactly one new event: only the newest channel answers, so the replaced one adds
        // nothing.
        assertEquals(events + 1, js.getEmittedEvents().size());
        ReactContext.JSEvent answer = js.getEmittedEvents().get(events);
        assertEquals(Channel_rn.EVENT_N2J, answer.name);
        JsonObject json = JsonParser.parseString((String) answer.data).getAsJsonObject();
        // The answer echoes callId 7 so JS can match it to its call, with the not-found code for
        // the unknown plugin and api.
        assertEquals(7, json.get("callId").getAsInt());
        assertEquals(PluginAdapter.CODE_API_NOT_FOUND, json.get("code").getAsInt());
    }

    @Test
    public void authorizedLoginDeepLinkIsStoredAndEmittedAtStartAndAsNewIntent() {
        // Subscribed before launch so the emission during start-up is caught.
        listen(RootView.emitter, RootView.Data_AppAuthWeb.EVENT);
        listen(Core.emitter, Core.ON_NEW_INTENT);
        // The data query is URL-encoded JSON and is stored as the decoded text.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jaldetix://authorizedlogin?data=" + Uri.encode("{\"token\":\"t1\"}")));
        ActivityController<NewFlowActivity> controller = launch(link.setClass(app(), NewFlowActivity.class));
        assertEquals("{\"token\":\"t1\"}", SPUtil.getInstance(app()).getString("sp_autoweb"));
        // remove clears the entry, so the null check below can only fail on a fresh emission.
        assertTrue(seen.remove(RootView.Data_AppAuthWeb.EVENT) instanceof RootView.Data_AppAuthWeb);

        // Another host is not a login; a login link while the screen runs comes as a new intent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jaldetix://other?data=x")));
        // A link to another host emits nothing.
        assertNull(seen.get(RootView.Data_AppAuthWeb.EVENT));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jaldetix://authorizedlogin?data=" + Uri.encode("{\"token\":\"t2\"}"))));
        // The login link delivered as a new intent overwrites the stored value.
        assertEquals("{\"token\":\"t2\"}", SPUtil.getInstance(app()).getString("sp_autoweb"));
        assertTrue(seen.get(RootView.Data_AppAuthWeb.EVENT) instanceof RootView.Data_AppAuthWeb);
        // The React host is running, so Core hands the intent on to the plugins.
        assertEquals("jaldetix://authorizedlogin?data=" + Uri.encode("{\"token\":\"t2\"}"),
                ((Core.Data_new_intent) seen.get(Core.ON_NEW_INTENT)).intent.getDataString());
        // Data that is not JSON is still stored, and the screen stays.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jaldetix://authorizedlogin?data=oops{")));
        // Non-JSON data is stored as given.
        assertEquals("oops{", SPUtil.getInstance(app()).getString("sp_autoweb"));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void backKeyAndDispatcherGoToCoreBackPress() {
        listen(Core.emitter, Core.ON_BACK_PRESS);
        NewFlowActivity activity = launch(intent()).get();
        // A plain back key down is expected to emit ON_BACK_PRESS with the activity as data.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(activity, seen.remove(Core.ON_BACK_PRESS));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The dispatcher path reaches Core the same way, and neither path finishes the activity.
        assertSame(activity, seen.remove(Core.ON_BACK_PRESS));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleFocusAndResultsReachCoreOrTheReactPermissionListener() throws Exception {
        // Subscribed before launch so the resume during setup is recorded.
        for (String event : new String[]{Core.ON_RESUME, Core.ON_DESTROY, Core.ON_WINDOW_FOCUS,
                ActivityEvent.Data_onActivityResult.EVENT, ActivityEvent.Data_onRequestPermissionsResult.EVENT}) {
            listen(Core.emitter, event);
        }
        // The test waits up to 5 s on this latch, so ON_PAUSE may arrive after controller.pause()
        // returns.
        CountDownLatch paused = new CountDownLatch(1);
        Emitter.Listener<Object> onPause = (type, data, e) -> paused.countDown();
        Core.emitter.on(Core.ON_PAUSE, onPause);
        listening.add(new Object[]{Core.emitter, Core.ON_PAUSE, onPause});

        ActivityController<NewFlowActivity> controller = launch(intent());
        NewFlowActivity activity = controller.get();
        assertSame(activity, seen.get(Core.ON_RESUME));
        activity.onWindowFocusChanged(true);
        // The focus flag is forwarded as a Boolean.
        assertEquals(true, seen.get(Core.ON_WINDOW_FOCUS));

        activity.onActivityResult(5, Activity.RESULT_OK, new Intent("done"));
        ActivityEvent.Data_onActivityResult result = (ActivityEvent.Data_onActivityResult) seen.get(ActivityEvent.Data_onActivityResult.EVENT);
        // The request code 5 and the data intent reach Core unchanged.
        assertEquals(5, result.requestCode);
        assertEquals("done", result.data.getAction());

        // A request of React's gets its answer once; later answers go to Core.
        int[] reactAnswers = new int[1];
        // Records the request code it answers and returns true.
        PermissionListener react = (code, permissions, grants) -> {
            reactAnswers[0] = code;
            return true;
        };
        activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 3, react);
        activity.onRequestPermissionsResult(3, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals(3, reactAnswers[0]);
        // The answer to code 3 goes only to React's listener, and Core sees nothing.
        assertNull(seen.get(ActivityEvent.Data_onRequestPermissionsResult.EVENT));
        // The first answer used up React's pending listener, so code 4 goes to Core.
        activity.onRequestPermissionsResult(4, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        assertEquals(4, ((ActivityEvent.Data_onRequestPermissionsResult) seen.get(ActivityEvent.Data_onRequestPermissionsResult.EVENT)).requestCode);

        controller.pause();
        assertTrue(paused.await(5, TimeUnit.SECONDS));
        // stop() must come before destroy(), and destroy is expected to emit ON_DESTROY with the
        // activity.
        controller.stop().destroy();
        assertSame(activity, seen.get(Core.ON_DESTROY));
    }

    @Test
    public void gamepadKeysAndStickMoveTheCursor() {
        listen(Core.emitter, Core.ON_BACK_PRESS);
        NewFlowActivity activity = launch(intent()).get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View cursor = null;
        // Scans the decor view's children for a class name ending in CursorView; if several match,
        // the last one wins.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getName().endsWith("CursorView")) {
                cursor = decor.getChildAt(i);
            }
        }
        assertNotNull(cursor);
        // The cursor stays hidden until gamepad input arrives.
        assertEquals(View.INVISIBLE, cursor.getVisibility());

        long now = SystemClock.uptimeMillis();
        // Full constructor: repeat 0, meta 0, device id -1, scan code 0, flags 0 and source
        // gamepad, so the key counts as gamepad input.
        KeyEvent right = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, 0, -1, 0, 0, InputDevice.SOURCE_GAMEPAD);
        // The key is expected to be consumed and to reveal the cursor.
        assertTrue(activity.dispatchKeyEvent(right));
        assertEquals(View.VISIBLE, cursor.getVisibility());
        float x = cursor.getTranslationX();

        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 1f);
        // One pointer with its X axis at 1.0 from a joystick source, a full push to the right.
        MotionEvent stick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
        assertTrue(activity.dispatchGenericMotionEvent(stick));
        // The stick moves the cursor to the right of where the key left it.
        assertTrue(cursor.getTranslationX() > x);

        // The gamepad's B button is back.
        KeyEvent b = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 0, 0, -1, 0, 0, InputDevice.SOURCE_GAMEPAD);
        // The key is consumed, and the B button must emit ON_BACK_PRESS like the back key.
        assertTrue(activity.dispatchKeyEvent(b));
        assertSame(activity, seen.get(Core.ON_BACK_PRESS));
    }
}
