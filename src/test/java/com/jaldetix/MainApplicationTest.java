/*
 * Checks MainApplication under Robolectric, where each test gets a new application instance while
 * static objects such as Core.emitter, PluginMgr and RnCodePush carry over between tests. One test
 * covers start-up wiring of the React host and plugin manager. Another follows the bundle update
 * from an emitted event, through a download from StubServer, to a killed process. A third checks
 * that the host is rebuilt when the layout turns right-to-left.
 */
package com.jaldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.lorriria.core.Core;
import com.lorriria.core.CoreObject;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.plugin.game.RnCodePush;
import com.lorriria.rn.CorePackage;
import com.lorriria.util.RtlManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * Robolectric builds the application declared in the manifest, so this cast holds only while
     * MainApplication is that class.
     */
    private MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startUpSetsUpHostAndPluginManager() {
        MainApplication app = app();
        assertSame(app, MainApplication.getInstance());
        // ANDROID_ID is written after start-up and still expected back, so the device id must not
        // have been fixed during start-up.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", PluginMgr.getInstance().getDeviceId());

        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        List<ReactPackage> packages = manager.getPackages();
        // The count and the two indexes pin the package list: adding or reordering a package in
        // the host means updating these numbers.
        assertEquals(23, packages.size());
        assertTrue(packages.get(0) instanceof MainReactPackage);
        assertTrue(packages.get(20) instanceof CorePackage);
        // The compiled bundle is named from React Native's version and unpacked from the assets.
        File bundle = new File(manager.getJSBundleFile());
        assertEquals("jaldetix_0.72.6_android", bundle.getParentFile().getName());
        // The bundle must already exist on disk once the instance manager reports its path.
        assertTrue(bundle.isFile());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updateEventShowsToastUpdatesFromTheManifestAddressAndExitsProcess() throws Exception {
        StubServer.start();
        // Reset so that the single bundle download counted at the end belongs to this test.
        StubServer.reset();
        MainApplication app = app();
        // Captured before the update so wasKilled can be asked about this process id later.
        int pid = Process.myPid();
        // The application of every earlier test listens on the process-wide emitter too; only this one's stays.
        Field field = Emitter.class.getDeclaredField("mListeners");
        field.setAccessible(true);
        List<?> listeners = ((Map<String, List<?>>) field.get(Core.emitter)).get(Core.ON_UPDATE_BUNDLE);
        // Keeps only the last listener, the one registered by this test's application, so a single
        // update runs.
        listeners.subList(0, listeners.size() - 1).clear();
        Core.emitter.emit(Core.ON_UPDATE_BUNDLE, new CoreObject());
        // The toast is due 300 ms of looper time after the event: nothing is shown at 299 ms, and
        // it appears at 300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("玩命加载中....", ShadowToast.getTextOfLatestToast());

        // The manifest's CodePushUrl names the bundle zip on the game CDN.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("TLogger").isEmpty(); i++) {
            // Polls up to 250 rounds of 20 ms of real time, idling the main looper each round,
            // until the first TLogger line marks the end of the update.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowLog.getLogsForTag("TLogger").get(0).msg.startsWith("UpdateStatistics: "));
        // Exactly one download of the zip named by the manifest.
        assertEquals(1, StubServer.requests("game.sdk.example/rn/bundle.zip").size());
        File updated = new File(RnCodePush.getInstance().getUpdateDir(app), "index.android.bundle");
        // The host is now expected to load the unpacked update instead of the asset bundle.
        assertEquals(updated.getAbsolutePath(), app.getReactNativeHost().getReactInstanceManager().getJSBundleFile());
        assertEquals("/* bundle update */", new String(Files.readAllBytes(updated.toPath()), StandardCharsets.UTF_8));
        // Resources in the zip are unpacked next to the bundle.
        assertTrue(new File(updated.getParentFile(), "drawable-mdpi/loading.png").isFile());
        // The process is killed 300 ms of looper time after this point: it is still alive at 299
        // ms and killed at 300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertFalse(ShadowProcess.wasKilled(pid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void rtlChangeRebuildsHost() {
        MainApplication app = app();
        ReactNativeHost first = app.getReactNativeHost();
        RtlManager.setRtl(app, false);
        // Setting RTL off leaves the cached host in place.
        assertSame(first, app.getReactNativeHost());
        RtlManager.setRtl(app, true);
        // Turning RTL on clears the host field, and the getter then builds a new host.
        assertNull(app.mReactNativeHost);
        assertNotSame(first, app.getReactNativeHost());
    }
}
