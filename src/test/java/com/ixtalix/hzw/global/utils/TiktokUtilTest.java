/*
 * Checks TiktokUtil against the event list of the TikTok Business SDK. init configures and starts
 * tracking, trackInstall records an install only during the first start, trackLaunch records on
 * every start, and sdk2Tiktok turns parsed beans into events. The SDK list holds the events of the
 * whole test process, so each check snapshots its size first and looks only at the events added
 * after that.
 */
package com.ixtalix.hzw.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.lorriria.driverlibrary.bean.TiktokBean;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiktokUtilTest {

    /**
     * Returns a subList view of the SDK list past the first count entries, so it must be read
     * before the list changes again.
     */
    private static List<TTBaseEvent> eventsSince(int count) {
        List<TTBaseEvent> events = TikTokBusinessSdk.getEvents();
        return events.subList(count, events.size());
    }

    @Test
    public void initAndInstallOnFirstStartOnly() {
        Application app = RuntimeEnvironment.getApplication();
        TiktokUtil.init(app);
        assertEquals("com.ixtalix.hzw.multilingual", TikTokBusinessSdk.getConfig().appId);
        assertTrue(TikTokBusinessSdk.isTracking());

        // The snapshot lets this check ignore events left by the other test in this class.
        int before = TikTokBusinessSdk.getEvents().size();
        TiktokUtil.trackInstall(app);
        TiktokUtil.trackLaunch();
        // Later in the same (first) start the install still counts as the first start.
        TiktokUtil.trackInstall(app);
        List<TTBaseEvent> events = eventsSince(before);
        // The third event comes from the second trackInstall, and only the first two are checked
        // by name.
        assertEquals(3, events.size());
        assertEquals("INSTALL_APP", events.get(0).getEventName());
        assertEquals("LAUNCH_APP", events.get(1).getEventName());

        // The next start of the app: only the launch is tracked.
        Context nextStart = new ContextWrapper(app) {
            // Returning the wrapper itself makes its application context differ from app's, and
            // the asserts below expect trackInstall to treat that as a later start and record
            // nothing.
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        before = TikTokBusinessSdk.getEvents().size();
        TiktokUtil.trackInstall(nextStart);
        TiktokUtil.trackLaunch();
        events = eventsSince(before);
        assertEquals(1, events.size());
        assertEquals("LAUNCH_APP", events.get(0).getEventName());
    }

    @Test
    public void eventCarriesTheObjectPropertiesOnly() {
        int before = TikTokBusinessSdk.getEvents().size();
        Gson gson = new Gson();
        // Object data becomes event properties. Gson reads 9.99 as a Double, which equals the
        // boxed 9.99 in the assert.
        TiktokUtil.sdk2Tiktok(gson.fromJson("{\"event\":\"Purchase\",\"data\":{\"currency\":\"USD\",\"value\":9.99}}", TiktokBean.class));
        // The data here is a plain string rather than an object, so the Login event is expected to
        // carry no properties.
        TiktokUtil.sdk2Tiktok(gson.fromJson("{\"event\":\"Login\",\"data\":\"plain\"}", TiktokBean.class));
        List<TTBaseEvent> events = eventsSince(before);
        assertEquals("Purchase", events.get(0).getEventName());
        assertEquals("USD", events.get(0).getProperties().get("currency"));
        assertEquals(9.99, events.get(0).getProperties().get("value"));
        assertEquals("Login", events.get(1).getEventName());
        assertTrue(events.get(1).getProperties().isEmpty());
    }
}
