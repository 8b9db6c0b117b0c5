package com.ixtalix.hzw.global;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtalix.hzw.global.http.BaseHttp;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.util.SPUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

/**
 * Runs the launcher screen against the stand-in backend, playing the React side (EventBus what
 * 17) and the game (the engine stand-in's external interfaces).
 */
public abstract class LauncherTest {
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS};

    protected Application app;
    protected ActivityController<MainActivity> controller;
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();
    /** The other screens a test created with started(); closed after it. */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        StubServer.reset();
        // The launcher's stored values live for the whole process.
        SPUtil.getInstance(app).prefs().edit().clear().commit();
        // An installed package is signed; the launcher logs the hash of its signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        for (ActivityController<MainActivity> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        idle();
        // A failed config query moves the SDK to its standby base URL for the rest of the process.
        setStatic(ModoUtil.class, "mUseStandbyBaseUrl", false);
        ModoLoginHttp.getInstance().reSetRetrofit();
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        activity = controller.get();
        idle();
        return activity;
    }

    /** The next start of a screen of the class; screens started before it are skipped. */
    protected Intent next(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** The next screen started of the class, created and shown. */
    protected <T extends Activity> T started(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, next(cls)).setup();
        screens.add(c);
        return c.get();
    }

    /** Consents to the cache protocol as the React side would, then grants the permissions. */
    protected void consentAndGrant() {
        js("{\"event\":\"cacheProtocolAgree\",\"agree\":\"EU\",\"ageFlag\":true}");
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(0x1001, PERMISSIONS, new int[]{0, 0, 0});
    }

    /** Launches, consents and waits for the React login that follows a loaded package config. */
    protected MainActivity launchToLogin() {
        launch();
        consentAndGrant();
        await(() -> "login".equals(reactComponent()));
        return activity;
    }

    /** Logs in as the React side would: an account of the SDK backend, then loginSuccess. */
    protected JsonObject loginAsReact() throws Exception {
        JsonObject user;
        try (Response response = BaseHttp.getOkHttpClient().newCall(new Request.Builder()
                .url("https://api.sdk.example/anonymous")
                .post(new FormBody.Builder().add("deviceId", "react-" + System.nanoTime()).build()).build()).execute()) {
            user = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
        JsonObject event = new JsonObject();
        event.addProperty("event", "loginSuccess");
        event.add("data", user);
        js(event.toString());
        return user;
    }

    /** What the React side sends: EventBus what 17 with a JSON event. */
    protected void js(String json) {
        Message message = Message.obtain();
        message.what = 17;
        message.obj = json;
        EventBus.getDefault().post(message);
        idle();
    }

    protected void post(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        EventBus.getDefault().post(message);
        idle();
    }

    /** The component of the React flow shown over the screen, or null. */
    protected String reactComponent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View content = dialog.findViewById(android.R.id.content);
        View root = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0 ? ((ViewGroup) content).getChildAt(0) : null;
        return root instanceof ReactRootView ? ((ReactRootView) root).getJSModuleName() : null;
    }

    protected EgretNativeAndroid engine() {
        try {
            Field field = MainActivity.class.getDeclaredField("nativeAndroid");
            field.setAccessible(true);
            return (EgretNativeAndroid) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the game: sends a request through the engine's external interface. */
    protected void game(String type, String callbackId, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("callbackId", callbackId);
        message.add("data", JsonParser.parseString(data == null ? "{}" : data));
        INativePlayer.INativeInterface external = engine().getExternalInterface("sendToNative");
        external.callback(message.toString());
        idle();
    }

    /** The answers the game received for a callback id. */
    protected List<JsonObject> answers(String callbackId) {
        List<JsonObject> out = new ArrayList<>();
        for (String[] sent : engine().getSentToGame()) {
            JsonObject json = JsonParser.parseString(sent[1]).getAsJsonObject();
            if (json.has("callbackId") && callbackId.equals(json.get("callbackId").getAsString())) {
                out.add(json);
            }
        }
        return out;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work and HTTP included). */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
