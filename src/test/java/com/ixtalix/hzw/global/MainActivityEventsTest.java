/*
 * Checks how the launcher reacts to numbered EventBus messages posted with post(), and records the
 * messages it posts back. The test instance is registered only in the first test, so on() collects
 * messages there, storing a copy of each Message. postedObj then returns the obj of the first
 * recorded message with a given what. BillingClient.factory is replaced by a subclass that counts
 * purchase queries, and restore puts the factory back and unregisters after each test.
 */
package com.ixtalix.hzw.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.imuxuan.floatingview.FloatingView;
import com.ixtalix.hzw.global.widget.MailTipDialog;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.bean.UpdateTaskBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityEventsTest extends LauncherTest {
    private static final BillingClient.Factory STORE = BillingClient.factory;
    /**
     * postedObj takes the first match, so an earlier message with the same what hides later ones.
     */
    private final List<Message> posted = new ArrayList<>();
    private int queries;

    @Subscribe
    public void on(Message message) {
        // A copy is stored so that later reuse of the original Message by its sender cannot change
        // what was recorded.
        posted.add(Message.obtain(message));
    }

    @After
    public void restore() {
        BillingClient.factory = STORE;
        EventBus.getDefault().unregister(this);
    }

    private Object postedObj(int what) {
        for (Message m : posted) {
            if (m.what == what) {
                return m.obj;
            }
        }
        throw new AssertionError("no message " + what);
    }

    @Test
    public void inTheGameLoginPaymentsAndBadgeFollowTheirMessages() throws Exception {
        // The subclass counts each purchase query and then calls super, so the client otherwise
        // behaves as before.
        BillingClient.factory = (context, listener) -> new BillingClient(context, listener) {
            @Override
            public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
                queries++;
                super.queryPurchasesAsync(params, l);
            }
        };
        EventBus.getDefault().register(this);
        launchToLogin();
        loginAsReact();
        await(() -> engine() != null);
        // Before the game's login, 37 and 38 cause no purchase query.
        post(37, null);
        post(38, null);
        assertEquals(0, queries);

        // The game's login waits 200 ms; message 7 logs in at once, and only once.
        game("login", "l1", "{}");
        post(7, null);
        assertEquals("1", answers("l1").get(0).getAsJsonObject("data").get("status").getAsString());
        // Counting from the value after login excludes queries made while billing connected; after
        // that, each of 37 and 38 causes exactly one query, and a List arrives as message 39.
        int connected = queries;
        post(37, null);
        post(38, null);
        assertEquals(connected + 2, queries);
        assertTrue(postedObj(39) instanceof List);
        // Another second of fake time passes the 200 ms wait; a single answer for l1 shows the
        // delayed login does not answer a second time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, answers("l1").size());

        UpdateTaskBean task = new UpdateTaskBean();
        task.redPoint = 3;
        // A red point of 3 sets both the floating badge and the notification's number to 3;
        // message 40 then makes the launcher post 41 with that same count.
        post(48, task);
        assertEquals(3, FloatingView.get().getMsgCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(nm).getAllNotifications().get(0).number);
        post(40, null);
        assertEquals(3, postedObj(41));
    }

    @Test
    public void screenMessagesOpenTheirScreensRepairRestartAndExit() {
        launch();
        post(33, "{\"page\":\"bind\"}");
        assertEquals("{\"page\":\"bind\"}", next(ModoReactPersonInfoActivity.class).getStringExtra("data"));
        post(64, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MailTipDialog);

        // An alert left showing by the launch, such as a consent form, is dismissed first, so the
        // checks below see only what 96 shows: none for 0 and a showing alert for 1.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null) {
            consent.dismiss();
        }
        post(96, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        post(96, 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        File game = new File(FileUtil.getEgretMainPath(app, true), "js");
        // mkdir succeeds only if js did not already exist, so its absence afterwards shows that
        // the repair deleted it.
        assertTrue(game.mkdir());
        Message error = Message.obtain();
        error.what = 0x1000;
        error.obj = "broken";
        error.arg1 = 1;
        EventBus.getDefault().post(error);
        Intent errorScreen = next(ModoReactErrorToastActivity.class);
        assertEquals("1", errorScreen.getStringExtra("shortcutQuestion"));
        ActivityController<ModoReactErrorToastActivity> toast =
                Robolectric.buildActivity(ModoReactErrorToastActivity.class, errorScreen).setup();
        js("{\"event\":\"repair\"}");
        // The repair finishes off the main thread, so the test waits until a new start is
        // recorded; that start is MainActivity with clearcache true, and the current activity is
        // finishing.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        toast.pause().stop().destroy();
        assertFalse(game.exists());
        assertTrue(next(MainActivity.class).getBooleanExtra("clearcache", false));
        assertTrue(activity.isFinishing());

        post(6, null);
        // Message 6 restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        // System.exit consults checkExit, which records the status and throws so the JVM keeps
        // running; checkPermission accepts everything else, including restoring the previous
        // manager in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            post(4, null);
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("[0]", exits.toString());
    }
}
