/*
 * Checks, under Robolectric, which screen HuaweiPureModeUtil opens and how it reads the pure-mode
 * flag. Each test registers activities or resolve entries on the shadow package manager, calls the
 * util, and then reads back the intent it started from the shadow application or activity. The
 * order of registration matters. Each new entry makes a more preferred target resolvable, so the
 * next call must pick it over the target of the call before.
 */
package com.ixtalix.hzw.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPureModeUtilTest {
    /**
     * Shared by the helpers and tests below: the started-activity queue and the shadow package
     * manager are both reached through this context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the oldest intent started on the application context off the shadow queue, so each
     * call sees the next start in order.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Makes the given intent resolve to an activity on the shadow package manager, so a lookup for
     * that intent finds a match.
     */
    private void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.huawei.systemmanager";
        info.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void openPureModeSettingsProbesComponentThenActionThenSettings() {
        // Nothing is registered yet, so the expected result is the general settings screen,
        // started with FLAG_ACTIVITY_NEW_TASK.
        HuaweiPureModeUtil.openPureModeSettings(app);
        Intent intent = next();
        assertEquals(Settings.ACTION_SETTINGS, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Once the pure-mode action resolves, it is chosen over the settings fallback.
        resolvable(new Intent("com.huawei.intent.action.PURE_MODE"));
        HuaweiPureModeUtil.openPureModeSettings(app);
        assertEquals("com.huawei.intent.action.PURE_MODE", next().getAction());

        ComponentName component = new ComponentName("com.huawei.systemmanager", "com.huawei.security.puremode.PureModeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        // The explicit component is expected to win over the action, which is still resolvable at
        // this point.
        HuaweiPureModeUtil.openPureModeSettings(app);
        assertEquals(component, next().getComponent());
    }

    @Test
    public void openHuaweiPureModeSettingsFallsBackToSettingsWithToast() {
        // setup() takes the activity to resumed, so it can start other activities from its own
        // task.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HuaweiPureModeUtil.openHuaweiPureModeSettings(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The shadow does not check targets yet, so starting the explicit component succeeds,
        // FLAG_ACTIVITY_CLEAR_TASK is set and no toast follows.
        assertEquals("com.huawei.security.privacycenter", intent.getComponent().getPackageName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(ShadowToast.getLatestToast());

        // The privacy centre is missing on this device.
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), starting an intent that resolves to nothing throws
        // ActivityNotFoundException. Only the settings intent registered here can start, which
        // drives the util into its toast fallback.
        resolvable(new Intent(Settings.ACTION_SETTINGS));
        HuaweiPureModeUtil.openHuaweiPureModeSettings(activity);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The toast text is compared exactly as the util sets it.
        assertEquals("请手动进入安全设置", ShadowToast.getTextOfLatestToast());
        // From the application context the settings screen needs a task of its own.
        HuaweiPureModeUtil.openHuaweiPureModeSettings(app);
        // This intent is read from the application's queue, which is separate from the activity's
        // queue that was read above.
        assertTrue((next().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pureModeIsOnOnlyWhenTheSettingIsZero() {
        // An absent value and 1 both read as off; only the write of 0 turns the result on.
        assertFalse(HuaweiPureModeUtil.isPureModeEnabled(app));
        Settings.Secure.putInt(app.getContentResolver(), "pure_enhanced_mode_state", 1);
        assertFalse(HuaweiPureModeUtil.isPureModeEnabled(app));
        Settings.Secure.putInt(app.getContentResolver(), "pure_enhanced_mode_state", 0);
        assertTrue(HuaweiPureModeUtil.isPureModeEnabled(app));
    }
}
