/*
 * Tests MainView against a Robolectric activity. It covers progress and tip text, logo placement
 * computed from screen size, a debug panel that tracks memory and opens the console, error
 * messages sent over EventBus, and a customer-service dialog that opens a page with player data in
 * its URL. Each test gets a fresh MainView from setUp; only the EventBus test registers this
 * class, so onMessage fills the shared posted list. Tests that wait on background work poll
 * against wall-clock deadlines instead of assuming the work has finished.
 */
package com.lorriria.driverlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorriria.driverlibrary.activity.ConsoleActivity;
import com.lorriria.util.SPUtil;
import com.pelvevik.pyy.mododriverlibrary.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    private Activity activity;
    private MainView mainView;
    /**
     * Filled only by onMessage during the EventBus test; each entry is a copy, so its what, obj
     * and arg1 stay as they were when delivered.
     */
    private final List<Message> posted = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so MainView gets a live
        // context for views, resources, dialogs and started intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mainView = new MainView(activity);
    }

    /**
     * Receives every Message posted on the default bus while this instance is registered.
     */
    @Subscribe
    public void onMessage(Message message) {
        // Copying keeps the recorded values fixed even if the sender reuses or recycles the
        // Message after posting.
        Message copy = new Message();
        copy.copyFrom(message);
        posted.add(copy);
    }

    @Test
    public void showsProgressAndTips() {
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        TextView progressTv = new TextView(activity);
        TextView tipsTv = new TextView(activity);
        mainView.setLoadingView(bar, progressTv, tipsTv, new Button(activity));

        // The percent label is the plain integer followed by %, so 42 shows as 42% and the bar
        // gets the same value.
        mainView.setLoadingProgress(42);
        mainView.setLoadingTips(R.string.service);
        // A zero resource id must leave the tip from the previous call in place, which the
        // assertion on tipsTv checks.
        mainView.setLoadingTips(0);

        assertEquals("42%", progressTv.getText().toString());
        assertEquals(42, bar.getProgress());
        assertEquals(activity.getString(R.string.service), tipsTv.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void placesLogoFromScreenSize() {
        // 720x1280 px: ratio 1.125, progress top = 640 + 325 * 1.125
        RelativeLayout container = new RelativeLayout(activity);
        ImageView logo = new ImageView(activity);
        mainView.setLogoView(container, logo, false);
        // MainView sets its placement as layout params on the container, not on the logo itself.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Worked: 640 + 325 × 1.125 = 1005.625, so the expected 1005 means the fraction is dropped
        // rather than rounded.
        assertEquals(1005, lp.topMargin);
        assertEquals(84, lp.leftMargin);
        assertEquals(View.VISIBLE, logo.getVisibility());

        // 底部有提示语时下移 120dp（240px），Logo 放不下
        mainView.setLogoView(container, logo, true);
        // The same container and logo are reused, so the new params replace the old ones: 1005 +
        // 240 = 1245.
        assertEquals(1245, ((RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin);
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void debugViewShowsMemoryDropAndOpensConsole() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 900 MB free when the panel opens is the baseline that the later reading is compared
        // against.
        info.availMem = 900_000_000L;
        shadowOf(am).setMemoryInfo(info);
        TextView memory = new TextView(activity);
        Button console = new Button(activity);
        memory.setVisibility(View.GONE);
        console.setVisibility(View.GONE);
        // The version and device strings given here are what the console screen and the service
        // page later show.
        mainView.setDebugView(memory, console, "3.4.3", "device-1");

        mainView.showDebug(true);
        assertEquals(View.VISIBLE, memory.getVisibility());
        assertEquals(View.VISIBLE, console.getVisibility());

        // 内存每 10 秒刷新一次，显示与打开调试时相比减少的可用内存
        info.availMem = 700_000_000L;
        shadowOf(am).setMemoryInfo(info);
        // The 20 s wall-clock limit covers two refresh periods; each pass sleeps and idles the
        // main looper so a due refresh can run and rewrite the label.
        long end = System.currentTimeMillis() + 20_000;
        while (!memory.getText().toString().startsWith("内存") && System.currentTimeMillis() < end) {
            SystemClock.sleep(200);
            ShadowLooper.idleMainLooper();
        }
        // 900,000,000 − 700,000,000 = 200,000,000 bytes shown as 200, so MB here means 10^6 bytes,
        // not 2^20.
        assertEquals("内存：200 MB", memory.getText().toString());

        // The click must start the console screen; building that activity from the captured intent
        // shows what it received.
        console.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsoleActivity.class.getName(), intent.getComponent().getClassName());
        ConsoleActivity consoleActivity = Robolectric.buildActivity(ConsoleActivity.class, intent).setup().get();
        TextView log = consoleActivity.findViewById(R.id.tv_console_log);
        assertTrue(log.getText().toString().contains("包的版本号：3.4.3"));

        mainView.showDebug(false);
        assertEquals(View.GONE, memory.getVisibility());
        assertEquals(View.GONE, console.getVisibility());
    }

    @Test
    public void netFailMessagesArePostedOnEventBus() {
        // The default bus is a process-wide singleton, so unregistering in finally keeps this
        // instance from receiving later messages even when a call throws.
        EventBus.getDefault().register(this);
        try {
            mainView.showNetFailDialog("net down", 1);
            // The overload without a number must post arg1 as 0, as the second set of assertions
            // expects.
            mainView.showNetFailDialog("E404");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, posted.size());
        assertEquals(MainView.EVENT_SHOW_ERROR, posted.get(0).what);
        assertEquals("net down", posted.get(0).obj);
        assertEquals(1, posted.get(0).arg1);
        assertEquals("E404", posted.get(1).obj);
        assertEquals(0, posted.get(1).arg1);
    }

    @Test
    public void customerDialogOpensServicePageWithPlayerData() throws Exception {
        // The open id and cached language stored here are what the page payload is built from.
        SPUtil.getInstance(activity).putString("mOpenId", "open-1");
        SPUtil.getInstance(activity).putString("LANGUAGE_CACHE", "zh_TW");
        // Null views are accepted here; the call only supplies the version that later appears as
        // v3.4.3 in the payload.
        mainView.setDebugView(null, null, "3.4.3", "device-1");
        // showCustomerDialog is private, so it is reached by reflection.
        Method show = MainView.class.getDeclaredMethod("showCustomerDialog", String.class);
        show.setAccessible(true);
        show.invoke(mainView, "E500");
        // One 10-second deadline is shared by both waits below: the dialog appearing and the
        // dialog closing.
        long end = System.currentTimeMillis() + 10_000;
        // The dialog is shown from another thread, so the test polls until Robolectric records it.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            SystemClock.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView msg = dialog.findViewById(R.id.txt_msg);
        assertEquals("E500", msg.getText().toString());
        Button service = dialog.findViewById(R.id.btn_pos);
        assertEquals(activity.getString(R.string.service), service.getText().toString());

        // 在对话框自己的线程上点击“客服”，然后结束该线程
        service.post(() -> {
            service.performClick();
            // quitSafely still runs messages that are already due, so the click finishes before
            // the dialog thread's looper stops.
            Looper.myLooper().quitSafely();
        });
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            SystemClock.sleep(50);
        }
        assertFalse(dialog.isShowing());
        // The click must leave a non-empty UID in preferences.
        assertFalse(TextUtils.isEmpty(SPUtil.getInstance(activity).getString("UID")));
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        String prefix = "https://customer-service.example/?data=";
        assertTrue(url.startsWith(prefix));
        // Everything after the prefix is a URL-encoded JSON object holding the game user, extra
        // build data and the H5 flag; with zh_TW cached, the language it carries is expected as
        // zh_cn.
        JSONObject data = new JSONObject(URLDecoder.decode(url.substring(prefix.length()), "UTF-8"));
        assertEquals("open-1", data.getJSONObject("gameUser").getString("sdkOpenId"));
        assertEquals("zh_cn", data.getJSONObject("gameUser").getString("language"));
        assertEquals("v3.4.3", data.getJSONObject("extra").getString("packageVersion"));
        assertEquals(1, data.getInt("isH5"));
    }
}
