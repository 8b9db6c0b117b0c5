/*
 * Checks the forced-update React screen, whose appearance depends on static ModoUtil state and one
 * SPUtil entry. That state is the app config's googleVersion and forceUpdate, the isLookUpdate
 * flag, and a version stored under noMoreUpdate. Before each test the config holds 3.5.0 with
 * forceUpdate true and isLookUpdate is cleared; after each, the config is emptied so later tests
 * see no pending update. open() asserts that ModoReactUpdateActivity.open returns true; a false
 * return means no screen was started.
 */
package com.lorriria.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ModoReactUpdateActivityTest extends ReactScreenTest {

    /**
     * An opaque object that strongUpGo must post unchanged, as the same instance, with what 18.
     */
    private final Object connection = new Object();
    private int continued;

    @Before
    public void storeVersionNotSeenYet() {
        storeVersion("3.5.0");
        ModoUtil.setIsLookUpdate(false);
    }

    @After
    public void forgetVersion() {
        ModoUtil.setAppConfig("{\"data\":{\"appConfig\":{}}}");
        ModoUtil.setIsLookUpdate(false);
    }

    private static void storeVersion(String version) {
        ModoUtil.setAppConfig("{\"data\":{\"appConfig\":{\"googleVersion\":\"" + version + "\",\"forceUpdate\":true}}}");
    }

    private ModoReactUpdateActivity open() {
        assertTrue(ModoReactUpdateActivity.open(app, connection, () -> continued++));
        return started(ModoReactUpdateActivity.class);
    }

    @Test
    public void closeContinuesAndIsNotShownAgainInThisRun() {
        ModoReactUpdateActivity activity = open();
        assertEquals("strongUp", rootView(activity).getJSModuleName());
        // The version launch option is the stored version with a v prefix, and forceUpdate true
        // gives updateType strong.
        assertEquals("v3.5.0", launchOptions(activity).getString("version"));
        assertEquals("strong", launchOptions(activity).getString("updateType"));
        js("updateClose");
        assertEquals(1, continued);
        assertTrue(activity.isFinishing());
        // After updateClose, another open in the same run returns false and starts no activity.
        assertFalse(ModoReactUpdateActivity.open(app, connection, () -> continued++));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noMoreUpdateSilencesOnlyThatVersion() {
        ModoReactUpdateActivity activity = open();
        js("noMoreUpdate");
        assertEquals(1, continued);
        assertTrue(activity.isFinishing());
        // noMoreUpdate stores the shown version, 3.5.0, after which an open for that version
        // returns false.
        assertEquals("3.5.0", SPUtil.getInstance(app).getString("noMoreUpdate"));
        assertFalse(ModoReactUpdateActivity.open(app, connection, () -> continued++));

        // A version other than the stored 3.5.0 shows again, since open() asserts true.
        storeVersion("3.6.0");
        open();
    }

    @Test
    public void strongUpdateHandsTheConnectionToTheHost() {
        ModoReactUpdateActivity activity = open();
        js("strongUpGo");
        // strongUpGo neither continues nor finishes; it only posts the connection to the host.
        assertEquals(1, posted(18).size());
        assertSame(connection, posted(18).get(0));
        assertEquals(0, continued);
        assertFalse(activity.isFinishing());
    }
}
