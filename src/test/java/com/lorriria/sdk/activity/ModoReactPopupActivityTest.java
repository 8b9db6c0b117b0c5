/*
 * Checks the popup React screen, opened from a plain host activity with the clearCache type, which
 * reaches JS as popupType cache. A reload event calls reload() and finishes at once. popupClose
 * calls close() at once but finishes only after a 500 ms delay on the paused main looper.
 */
package com.lorriria.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModoReactPopupActivityTest extends ReactScreenTest {

    /**
     * Callback calls in order.
     */
    private final List<String> calls = new ArrayList<>();

    private ModoReactPopupActivity open() {
        ModoReactPopupActivity.open(host(), ModoReactPopupActivity.clearCache, new ModoReactPopupActivity.PopupCallBack() {
            @Override
            public void close() {
                calls.add("close");
            }

            @Override
            public void reload() {
                calls.add("reload");
            }
        });
        return started(ModoReactPopupActivity.class);
    }

    @Test
    public void reloadClosesAtOnce() {
        ModoReactPopupActivity activity = open();
        assertEquals("popup", rootView(activity).getJSModuleName());
        assertEquals("cache", launchOptions(activity).getString("popupType"));
        js("reload");
        assertEquals("[reload]", calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeFinishesHalfASecondLater() {
        ModoReactPopupActivity activity = open();
        js("popupClose");
        assertEquals("[close]", calls.toString());
        // Advancing the main looper by 499 ms leaves the screen open; one more millisecond reaches
        // the 500 ms delay and it finishes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(activity.isFinishing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(activity.isFinishing());
    }
}
