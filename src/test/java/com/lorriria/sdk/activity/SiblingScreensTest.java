/*
 * Opens each of four React screens from the application context with its static open(), plays one
 * or two JS events, and records the callbacks in calls so their order can be checked as one list.
 * When a test opens a screen a second time, started() destroys the first one, already finishing,
 * before creating the next. The error toast, push-auth and email screens finish after calling
 * back. The cache-protocol screen is handed to its listener as the context, and on close it stays
 * open.
 */
package com.lorriria.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens MainActivity opens for errors, notification consent, email binding and the
 * privacy protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class SiblingScreensTest extends ReactScreenTest {

    /**
     * Callback calls from every screen in a test, in order.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void errorToastReloadsOrRepairs() {
        ModoReactErrorToastActivity.ReactErrorToastCallback callback = new ModoReactErrorToastActivity.ReactErrorToastCallback() {
            @Override
            public void reloadApp() {
                calls.add("reloadApp");
            }

            @Override
            public void repair() {
                calls.add("repair");
            }
        };
        // The explanation and the shortcut flag become launch options explain and
        // shortcutQuestion, next to componentName errorToast.
        ModoReactErrorToastActivity.open(app, "unzip failed", "1", callback);
        ModoReactErrorToastActivity first = started(ModoReactErrorToastActivity.class);
        Bundle options = launchOptions(first);
        assertEquals("errorToast", options.getString("componentName"));
        assertEquals("unzip failed", options.getString("explain"));
        assertEquals("1", options.getString("shortcutQuestion"));
        // repair calls repair() and finishes; on the second screen reloadApp calls reloadApp() and
        // finishes.
        js("repair");
        assertTrue(first.isFinishing());

        ModoReactErrorToastActivity.open(app, "no network", "0", callback);
        ModoReactErrorToastActivity second = started(ModoReactErrorToastActivity.class);
        js("reloadApp");
        assertTrue(second.isFinishing());
        assertEquals("[repair, reloadApp]", calls.toString());
    }

    @Test
    public void pushAuthAnswersWithTheStatus() {
        // The status member of the pushAuth event, agree, reaches the callback as its result
        // string.
        ModoReactPushAuthActivity.open(app, result -> calls.add(result));
        ModoReactPushAuthActivity activity = started(ModoReactPushAuthActivity.class);
        assertEquals("pushAuth", rootView(activity).getJSModuleName());
        js("pushAuth", "\"status\":\"agree\"");
        assertEquals("[agree]", calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindEmailReportsTheAddressOrFailure() {
        ModoReactBindEmailActivity.ModoEventCallback callback = new ModoReactBindEmailActivity.ModoEventCallback() {
            @Override
            public void success(String email) {
                calls.add("success " + email);
            }

            @Override
            public void fail() {
                calls.add("fail");
            }
        };
        // The type string and the boolean become launch options type and flag.
        ModoReactBindEmailActivity.open(app, "bind", callback, false);
        ModoReactBindEmailActivity bind = started(ModoReactBindEmailActivity.class);
        assertEquals("bind", launchOptions(bind).getString("type"));
        assertFalse(launchOptions(bind).getBoolean("flag"));
        // bindEmailSuccess passes the email member to success(); bindEmailClose calls fail() on
        // the screen opened as cancleBind.
        js("bindEmailSuccess", "\"email\":\"a@b.c\"");
        assertTrue(bind.isFinishing());

        ModoReactBindEmailActivity.open(app, "cancleBind", callback, false);
        ModoReactBindEmailActivity cancel = started(ModoReactBindEmailActivity.class);
        assertEquals("cancleBind", launchOptions(cancel).getString("type"));
        js("bindEmailClose");
        assertTrue(cancel.isFinishing());
        assertEquals("[success a@b.c, fail]", calls.toString());
    }

    @Test
    public void cacheProtocolLeavesClosingToTheListener() {
        // Collects the context each listener method receives, to check that it is the screen
        // activity itself.
        List<Object> args = new ArrayList<>();
        ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener listener = new ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener() {
            @Override
            public void callback(Context context, Object object, String agree, boolean ageFlag) {
                // The listener finishes the screen itself through the context it receives.
                args.add(context);
                calls.add("callback " + agree + " " + ageFlag);
                ((Activity) context).finish();
            }

            @Override
            public void finish(Context context, Object object) {
                args.add(context);
                // object is the raw event JSON string, as the expected call list shows.
                calls.add("finish " + object);
            }
        };
        ModoReactCacheProtocolActivity.open(app, "EU", listener);
        ModoReactCacheProtocolActivity agreed = started(ModoReactCacheProtocolActivity.class);
        assertEquals("EU", launchOptions(agreed).getString("area"));
        // The agree and ageFlag members reach callback() as the String EU and the boolean true.
        js("cacheProtocolAgree", "\"agree\":\"EU\",\"ageFlag\":true");
        assertSame(agreed, args.get(0));
        assertTrue(agreed.isFinishing());

        // This time an empty area is passed.
        ModoReactCacheProtocolActivity.open(app, "", listener);
        ModoReactCacheProtocolActivity closed = started(ModoReactCacheProtocolActivity.class);
        js("cacheProtocolClose");
        assertSame(closed, args.get(1));
        // cacheProtocolClose calls the listener's finish() with the screen as context, but the
        // screen itself does not finish.
        assertFalse(closed.isFinishing());
        assertEquals("[callback EU true, finish {\"event\":\"cacheProtocolClose\"}]", calls.toString());
    }
}
