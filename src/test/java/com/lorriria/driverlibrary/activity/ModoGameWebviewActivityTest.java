/*
 * Tests ModoGameWebviewActivity by starting it through its static open helper and then reading the
 * WebView shadow: the loaded address, the settings, the script bridge registered as customerJs,
 * and how its WebViewClient routes links. open() starts a plain caller activity, takes the intent
 * that open queued and builds the web activity from it, so each test sees the activity as a real
 * launch would. The link test registers a fake activity for the scan scheme in the shadow package
 * manager. It then checks where each kind of link ends up.
 */
package com.lorriria.driverlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevik.pyy.mododriverlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ModoGameWebviewActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<ModoGameWebviewActivity> open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModoGameWebviewActivity.open(caller, url);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ModoGameWebviewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ModoGameWebviewActivity.class, started).setup();
    }

    /**
     * The close method is found by reflection because the shadow hands back the registered bridge
     * only as an Object.
     */
    static void callClose(Object bridge) throws Exception {
        Method close = bridge.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(bridge);
    }

    @Test
    public void openShowsThePageAndPageScriptClosesIt() throws Exception {
        ModoGameWebviewActivity activity = open("https://host.example/event?id=3").get();
        WebView web = activity.findViewById(R.id.my_webview);
        assertEquals("https://host.example/event?id=3", shadowOf(web).getLastLoadedUrl());
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUseWideViewPort());
        // Text zoom is held at 100 percent, so the system font scale does not resize the page.
        assertEquals(100, settings.getTextZoom());

        callClose(shadowOf(web).getJavascriptInterface("customerJs"));
        // Calling close from the page finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUrlShowsTheAddressToastAndLoadsNothing() {
        ModoGameWebviewActivity activity = open("").get();
        WebView web = activity.findViewById(R.id.my_webview);
        // An empty address shows the address_null toast and loads nothing, yet the activity stays
        // open.
        assertEquals(app.getString(R.string.address_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gameLinksOpenAMatchingAppTheFallbackOrTheStore() {
        ModoGameWebviewActivity activity = open("https://host.example/game").get();
        WebView web = activity.findViewById(R.id.my_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An app that takes the link's scheme opens it.
        ComponentName scanner = new ComponentName("com.example.scanner", "com.example.scanner.ScanActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("scan");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://code/42#Intent;scheme=scan;component=x.y/.Z;end"));
        // This intent is started from the activity, whereas the fallbacks below are started from
        // the application context.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("scan://code/42", opened.getDataString());
        assertNull(opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));

        // No app: the page's fallback address loads in the page, or a market link goes to the store.
        assertTrue(client.shouldOverrideUrlLoading(web,
                "intent://x#Intent;scheme=nobody;S.browser_fallback_url=https%3A%2F%2Fhost.example%2Fget;end"));
        // With no app for the scheme, the URL-decoded browser_fallback_url is loaded in the
        // WebView.
        assertEquals("https://host.example/get", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web,
                "intent://x#Intent;scheme=nobody;S.browser_fallback_url=market%3A%2F%2Fdetails%3Fid%3Dcom.example.app;end"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", store.getDataString());
        // A market fallback goes to the store instead, with NEW_TASK, which a start from the
        // application context needs.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Other schemes go out as a view intent; web links stay in the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@host.example"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@host.example", mail.getDataString());
        // An https link returns false so the WebView loads it itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://host.example/next"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
