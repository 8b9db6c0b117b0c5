/*
 * Relays the activity lifecycle to modules as events on one static emitter, each carrying the
 * payload given to that method. When the class is first loaded, it registers the only module
 * request handled here: PACKAGE_EXIT_CURRENT_PROCESS, which kills the app's own process. This
 * emitter is separate from Emitter.globalEmitter, so that request must be emitted on Core.emitter
 * to reach its handler.
 */
package com.lorriria.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

/**
 * Core of the modules: the activity lifecycle is handed on as events of {@link #emitter}, and
 * modules ask the core for process-wide work through {@link ModEvent}s.
 */
public class Core {
    private static final String TAG = "Core";

    public static final String ON_UPDATE_BUNDLE = "ON_UPDATE_BUNDLE";
    public static final String ON_NEW_INTENT = "ON_NEW_INTENT";
    public static final String ON_RESUME = "ON_RESUME";
    public static final String ON_PAUSE = "ON_PAUSE";
    public static final String ON_DESTROY = "ON_DESTROY";
    public static final String ON_BACK_PRESS = "ON_BACK_PRESS";
    public static final String ON_WINDOW_FOCUS = "ON_WINDOW_FOCUS";

    /**
     * The single emitter behind every static method here. Events are delivered on the thread that
     * calls those methods.
     */
    public static final Emitter emitter = new Emitter();

    /**
     * Events that modules send to the core.
     */
    public static final class ModEvent {
        public static final String PACKAGE_EXIT_CURRENT_PROCESS = "PACKAGE_EXIT_CURRENT_PROCESS";
    }

    public static class Data_new_intent {
        public Activity activity;
        public Intent intent;

        public Data_new_intent(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }
    }

    static {
        emitter.on(ModEvent.PACKAGE_EXIT_CURRENT_PROCESS, new Emitter.Listener<Object>() {
            @Override
            public void onEvent(String type, Object data, Emitter emitter) {
                Log.i(TAG, "exit current process");
                // Kills the app's own process by its pid. Activities are not finished first and no
                // lifecycle events are sent.
                Process.killProcess(Process.myPid());
            }
        });
    }

    public static void resume(Activity activity) {
        emitter.emit(ON_RESUME, activity);
    }

    public static void pause(Context context) {
        emitter.emit(ON_PAUSE, context);
    }

    public static void destroy(Activity activity) {
        emitter.emit(ON_DESTROY, activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        emitter.emit(ON_NEW_INTENT, new Data_new_intent(activity, intent));
    }

    /**
     * Only the focus flag is sent, so listeners do not receive the activity.
     */
    public static void setOnWindowFocus(Activity activity, boolean hasFocus) {
        emitter.emit(ON_WINDOW_FOCUS, hasFocus);
    }

    /**
     * A back press that no module takes closes the activity.
     */
    public static void backPress(Activity activity) {
        // emit returns true as soon as any listener is registered for ON_BACK_PRESS, whatever that
        // listener does. A single registration therefore stops every finish here.
        if (!emitter.emit(ON_BACK_PRESS, activity)) {
            activity.finish();
        }
    }
}
