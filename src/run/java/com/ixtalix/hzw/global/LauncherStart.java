/*
 * Drives one complete first start of the launcher screen under Robolectric and reports what ends
 * up on screen. start() brings up the local backend and gives the package a signature, then builds
 * MainActivity and walks the flow in a fixed order. It waits in runUntil for the cacheProtocol
 * React component, answers it through js() and grants the permissions. It then waits for the login
 * component, fetches an anonymous account and posts it back as loginSuccess. While waiting,
 * runUntil clicks through the ads consent form whenever agreeToPersonalisedAds finds it, and
 * reactComponent reports which React module the latest dialog hosts.
 */
package com.ixtalix.hzw.global;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtalix.hzw.global.http.BaseHttp;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

/**
 * Starts the app: the stand-in backend, then MainApplication and the launcher screen under
 * Robolectric. It answers what a first start asks of the user (the cache protocol, the
 * permissions, the ads consent form) and of the React login screen, lets the main looper run,
 * then prints the texts on the screen and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    /**
     * The same three permissions are granted on the shadow application and reported to
     * onRequestPermissionsResult; the three zeros of the result array are PERMISSION_GRANTED, one
     * per entry, in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS};

    @Test
    public void start() throws Exception {
        // The backend is started before the activity is built, following the start order the class
        // comment gives.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // An installed package is signed; the launcher logs the hash of its signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        // setup() takes the activity through create, start, resume and visible, so the launcher's
        // first-start flow is already running and the steps below only answer what it puts up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The consent event is posted only once the cacheProtocol component is showing, so the
        // React dialog is there to receive it; runUntil also answers the ads form if that appears
        // first.
        runUntil("the consent form", () -> "cacheProtocol".equals(reactComponent()));
        js("{\"event\":\"cacheProtocolAgree\",\"agree\":\"EU\",\"ageFlag\":true}");
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Granting on the shadow only changes what permission checks return; the activity learns
        // of it through this call, made by hand with request code 0x1001.
        activity.onRequestPermissionsResult(0x1001, PERMISSIONS, new int[]{0, 0, 0});

        runUntil("the React login", () -> "login".equals(reactComponent()));
        JsonObject user;
        // The account comes from a real POST over the app's own OkHttp client, and its "data"
        // object is passed on unchanged as the loginSuccess payload; try-with-resources closes the
        // response body.
        try (Response response = BaseHttp.getOkHttpClient().newCall(new Request.Builder()
                .url("https://api.sdk.example/anonymous")
                .post(new FormBody.Builder().add("deviceId", "start").build()).build()).execute()) {
            user = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
        JsonObject login = new JsonObject();
        login.addProperty("event", "loginSuccess");
        login.add("data", user);
        js(login.toString());

        // The main looper's clock follows the wall clock for a while.
        long end = System.currentTimeMillis() + 5000;
        // Each check advances the main looper by 20 ms of fake time, and runUntil sleeps 20 ms of
        // real time between checks, so delayed posts fall due at roughly their real pace for five
        // seconds; the 30-second limit in runUntil is never reached here.
        runUntil("a while", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return System.currentTimeMillis() > end;
        });

        // nativeAndroid is private, so it is read by reflection; it is still null if the game
        // engine was never created, which the next line prints as "not started".
        java.lang.reflect.Field engine = MainActivity.class.getDeclaredField("nativeAndroid");
        engine.setAccessible(true);
        EgretNativeAndroid game = (EgretNativeAndroid) engine.get(activity);
        System.out.println("Game: " + (game == null ? "not started" : game.getGameUrl() + " (" + game.getState() + ")"));
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen texts:");
        printTexts(decor);
        // Dialogs have their own windows outside the activity's decor view, so each one still
        // showing is printed separately beneath the screen texts.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Over it, " + dialog.getClass().getSimpleName() + ":");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        // The bitmap takes the decor's laid-out size, and createBitmap throws if either side is 0;
        // the target directory must already exist, or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped along with its whole subtree; a
     * non-empty TextView prints its text, a determinate ProgressBar prints, for example,
     * "[progress 90/100]", and a ViewGroup's children are visited in order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            System.out.println("  [progress " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** What the React side sends: EventBus what 17 with a JSON event. */
    private static void js(String json) {
        // Any subscriber to Message on the default EventBus receives this; the idle afterwards
        // runs the main-thread work it queued, so the caller sees the effect at once.
        Message message = Message.obtain();
        message.what = 17;
        message.obj = json;
        EventBus.getDefault().post(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The component of the React flow shown over the screen, or null. */
    private static String reactComponent() {
        // Only the latest dialog is examined: the first child of its content frame must be a
        // ReactRootView, whose JS module name identifies the component, so any other dialog on
        // top, such as the ads form, yields null.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.content);
        View root = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0 ? ((ViewGroup) content).getChildAt(0) : null;
        return root instanceof ReactRootView ? ((ReactRootView) root).getJSModuleName() : null;
    }

    /** Answers the ads consent form as a user would, once it shows. */
    private static void agreeToPersonalisedAds() {
        // The form is recognised by a title equal to the app's ump_title string, so other alert
        // dialogs are left alone; the idle after the click runs the consent callback before the
        // next check.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        if (form != null && form.isShowing()
                && RuntimeEnvironment.getApplication().getString(R.string.ump_title).contentEquals(shadowOf(form).getTitle())) {
            System.out.println("Ads consent form: Agree");
            form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper, with the background work and HTTP it waits for, until the condition holds. */
    private static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Each pass checks the condition, fails once 30 s of wall clock have passed, drains the
        // looper, answers the ads form and sleeps 20 ms so background threads and HTTP calls can
        // post back; the idle after the loop runs anything queued during the last pass.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the screen did not reach " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            agreeToPersonalisedAds();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
