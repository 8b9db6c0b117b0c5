package com.lorriria.sdk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the JS side of the SDK's React screens: it starts what open() started, sends the events
 * the React screen would send (EventBus what 17), and reads what the screen sent to JS through
 * the application's React Native host.
 */
public abstract class ReactScreenTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    /** Every EventBus Message posted while a test runs, in order. */
    protected final List<Message> posted = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Subscribe
    public void onMessage(Message message) {
        Message copy = new Message();
        copy.copyFrom(message);
        posted.add(copy);
    }

    @Before
    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
        destroyScreens();
    }

    protected void destroyScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        controllers.clear();
    }

    /**
     * Creates and resumes the activity that the last open() started. Screens that finished
     * before are destroyed first, as the system would have done by then.
     */
    protected <T extends Activity> T started(Class<T> cls) {
        for (ActivityController<?> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                controller.destroy();
                controllers.remove(controller);
            }
        }
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** A plain activity to open screens from, as the host screen does. */
    protected Activity host() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** What JS sends: {"event": event} with the given extra JSON members. */
    protected void js(String event, String members) {
        Message message = Message.obtain();
        message.what = 17;
        message.obj = "{\"event\":\"" + event + "\"" + (members.isEmpty() ? "" : "," + members) + "}";
        EventBus.getDefault().post(message);
    }

    protected void js(String event) {
        js(event, "");
    }

    protected void post(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        EventBus.getDefault().post(message);
    }

    protected static ReactRootView rootView(Activity activity) {
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static Bundle launchOptions(Activity activity) {
        return rootView(activity).getAppProperties();
    }

    /** The maps the screens sent to JS, oldest first. */
    protected List<ReadableMap> sentToJs() {
        List<ReadableMap> maps = new ArrayList<>();
        ReactContext context = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        for (ReactContext.JSEvent e : context.getEmittedEvents()) {
            maps.add((ReadableMap) e.data);
        }
        return maps;
    }

    /** The obj of each Message posted with this what, in order. */
    protected List<Object> posted(int what) {
        List<Object> objs = new ArrayList<>();
        for (Message m : posted) {
            if (m.what == what) {
                objs.add(m.obj);
            }
        }
        return objs;
    }

    protected List<Integer> postedWhats() {
        List<Integer> whats = new ArrayList<>();
        for (Message m : posted) {
            whats.add(m.what);
        }
        return whats;
    }
}
