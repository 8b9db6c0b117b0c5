/*
 * Tests WebviewActivity, a WebView page screen opened through a static open call, under
 * Robolectric. The open helper launches it from a plain activity, checks the started intent and
 * builds the screen from it; call invokes methods of a JavaScript bridge object by reflection. The
 * tests cover the WebView settings, page-finished behaviour, closing from page script, an
 * immediate finish on an empty URL, file picking through both chooser callbacks with a proxied
 * WebView provider, and a keyboard helper that shifts the page while the activity is resumed. The
 * provider proxy is static state: one test installs it and it is cleared after every test.
 */
package com.lorriria.nt.ability.plugin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorriria.modolibrary.R;
import com.lorriria.util.StableWebViewImeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * Going through WebviewActivity.open instead of building the activity directly means the
     * extras that open puts on the intent are the ones onCreate reads.
     */
    private static ActivityController<WebviewActivity> open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebviewActivity.open(caller, url);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Fails early if open targets any other screen.
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the page is already loading and resume-time
        // work has run when the controller returns.
        return Robolectric.buildActivity(WebviewActivity.class, started).setup();
    }

    /**
     * A null type selects the no-argument overload; getMethod finds only public methods, and
     * setAccessible lets invoke work even when the bridge class itself is not public.
     */
    private static void call(Object bridge, String name, Class<?> type, Object arg) throws Exception {
        Method m = type == null ? bridge.getClass().getMethod(name) : bridge.getClass().getMethod(name, type);
        m.setAccessible(true);
        if (type == null) {
            m.invoke(bridge);
        } else {
            m.invoke(bridge, arg);
        }
    }

    @Test
    public void openShowsThePageAndPageScriptClosesIt() throws Exception {
        WebviewActivity activity = open("https://customer-service.example/chat?id=5").get();
        WebView web = activity.findViewById(R.id.conversation_web);
        assertEquals("https://customer-service.example/chat?id=5", shadowOf(web).getLastLoadedUrl());
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getLoadWithOverviewMode());
        assertTrue(settings.supportZoom());
        assertEquals(false, settings.getBuiltInZoomControls());
        assertEquals(100, settings.getTextZoom());
        // This device reports a small memory class: cached pages first, network images once the page is done.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
        assertTrue(settings.getBlockNetworkImage());

        View progress = activity.findViewById(R.id.modo_loading_pb);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Finishing the page is simulated by calling the registered WebViewClient directly; it
        // must hide the progress bar, let network images load and inject script naming the
        // keyboard bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://customer-service.example/chat?id=5");
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(settings.getBlockNetworkImage());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains(StableWebViewImeHelper.BRIDGE));

        // customerJs is the interface name the page script uses; its no-argument close must finish
        // the activity.
        call(shadowOf(web).getJavascriptInterface("customerJs"), "close", null, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUrlFinishesAtOnce() {
        // A null URL must make the activity finish during setup rather than show an empty page.
        assertTrue(open(null).get().isFinishing());
    }

    /**
     * The device's WebView provider turns a chooser's result into the files picked: the data Uri of
     * an accepted result, nothing otherwise. The JVM has no WebView provider, so the test puts one in.
     */
    private static void installWebViewProvider() throws Exception {
        // Classes are loaded through WebView's own class loader and without being initialised, so
        // the proxies implement the same framework interfaces the WebView code sees.
        ClassLoader loader = WebView.class.getClassLoader();
        Class<?> statics = Class.forName("android.webkit.WebViewFactoryProvider$Statics", false, loader);
        // Only parseFileChooserResult gets an answer: a one-element array with the result's data
        // Uri when the code is RESULT_OK and an intent with data came back, otherwise null. Any
        // other method returns null, so only methods with object return types can be called on
        // this proxy.
        Object parser = Proxy.newProxyInstance(loader, new Class<?>[]{statics}, (p, m, a) ->
                "parseFileChooserResult".equals(m.getName()) && (int) a[0] == Activity.RESULT_OK && a[1] != null
                        && ((Intent) a[1]).getData() != null ? new Uri[]{((Intent) a[1]).getData()} : null);
        Class<?> provider = Class.forName("android.webkit.WebViewFactoryProvider", false, loader);
        // The provider answers getStatics with the parser and null for everything else.
        Object instance = Proxy.newProxyInstance(loader, new Class<?>[]{provider}, (p, m, a) ->
                "getStatics".equals(m.getName()) ? parser : null);
        // Putting the proxy in the factory's cached provider field means framework code that asks
        // for the provider, such as FileChooserParams.parseResult, reaches it.
        ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory", false, loader), "sProviderInstance", instance);
    }

    @After
    public void removeWebViewProvider() throws Exception {
        // Runs after every test, including those that never installed a provider, so no proxy
        // carries over into the next test.
        ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory", false, WebView.class.getClassLoader()),
                "sProviderInstance", null);
    }

    @Test
    public void fileChooserReturnsThePickedFileOrNothing() throws Exception {
        installWebViewProvider();
        WebviewActivity activity = open("https://customer-service.example/upload").get();
        WebView web = activity.findViewById(R.id.conversation_web);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Object> answers = new ArrayList<>();
        // Each delivery is appended, including null, so answers.get(n) holds the result of the
        // n-th chooser.
        ValueCallback<Uri[]> files = answers::add;
        // The params build a GET_CONTENT image intent; the activity is expected to start it for a
        // result under REQUEST_SELECT_FILE.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        };
        ShadowActivity shadow = shadowOf(activity);

        assertTrue(chrome.onShowFileChooser(web, files, params));
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(WebviewActivity.REQUEST_SELECT_FILE, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/7");
        // receiveResult feeds the result back through onActivityResult; the provider proxy turns
        // OK with data into a one-element array.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, (Uri[]) answers.get(0));

        chrome.onShowFileChooser(web, files, params);
        // A cancel with no intent makes the proxy return null, and the callback must still be
        // called with that null.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));

        // Older WebViews ask through openFileChooser and get a single file.
        List<Uri> single = new ArrayList<>();
        ((WebviewActivity.MyWebChromeClient) chrome).openFileChooser(single::add, "*/*", "");
        pick = shadow.getNextStartedActivityForResult();
        // On this path the activity wraps the pick in a chooser intent itself.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, single.get(0));
    }

    @Test
    public void imeHelperKeepsTheFocusedFieldAboveTheKeyboardWhileResumed() throws Exception {
        ActivityController<WebviewActivity> controller = open("https://customer-service.example/chat");
        WebviewActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.conversation_web);
        // The first child of the content frame is the layout root; the keyboard check uses its
        // window position and height.
        View root = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface(StableWebViewImeHelper.BRIDGE);
        int height = root.getHeight();
        // 16 dp in pixels, the gap expected between the field's bottom and the keyboard's top.
        float margin = 16 * activity.getResources().getDisplayMetrics().density;

        // The page's field near the bottom gets focus, then the keyboard covers half the screen.
        call(bridge, "onFocusBottom", float.class, height - 20f);
        // Idling runs anything the bridge call queued on the main looper before the insets arrive.
        ShadowLooper.idleMainLooper();
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, height / 2)).build());
        int[] at = new int[2];
        web.getLocationInWindow(at);
        int[] rootAt = new int[2];
        root.getLocationInWindow(rootAt);
        // Worked example: with height 1000 and density 2, the margin is 32 and the keyboard covers
        // 500, so the field bottom at 980 must end at root top + 468 and the WebView moves up by
        // 512; one pixel of slack allows for rounding.
        assertEquals(rootAt[1] + height - height / 2 - margin, at[1] + height - 20f, 1f);

        // A field high on the page needs no move.
        call(bridge, "onFocusBottom", float.class, 40f);
        ShadowLooper.idleMainLooper();
        assertEquals(0f, web.getTranslationY(), 0f);

        // No new insets are dispatched, so the helper must keep the last keyboard height to shift
        // the page again.
        call(bridge, "onFocusBottom", float.class, height - 20f);
        ShadowLooper.idleMainLooper();
        assertTrue(web.getTranslationY() < 0);
        // Pausing must reset the shift and remove the bridge interface; resume adds the interface
        // back.
        controller.pause();
        assertEquals(0f, web.getTranslationY(), 0f);
        assertNull(shadowOf(web).getJavascriptInterface(StableWebViewImeHelper.BRIDGE));
        controller.resume();
        assertTrue(shadowOf(web).getJavascriptInterface(StableWebViewImeHelper.BRIDGE) != null);
        // Destroying the activity must also destroy the WebView.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
