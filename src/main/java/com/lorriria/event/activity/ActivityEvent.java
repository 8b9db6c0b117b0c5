/*
 * Payload classes for two Activity callbacks, each carrying the callback's arguments in final
 * fields and its own EVENT key. The arrays and the Intent are kept as passed in, not copied.
 */
package com.lorriria.event.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity callbacks that are handed on through Core.emitter.
 */
public class ActivityEvent {

    public static class Data_onActivityResult {
        /**
         * The key under which this payload is emitted and listened for; it must match on both
         * sides.
         */
        public static final String EVENT = "ActivityEvent.onActivityResult";

        public final Activity activity;
        public final int requestCode;
        public final int resultCode;
        /**
         * Android passes null here when the finished activity returned no Intent.
         */
        public final Intent data;

        public Data_onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public static class Data_onRequestPermissionsResult {
        public static final String EVENT = "ActivityEvent.onRequestPermissionsResult";

        public final Activity activity;
        public final int requestCode;
        public final String[] permissions;
        /**
         * Parallel to permissions: entry i holds the result for permissions[i].
         */
        public final int[] grantResults;

        public Data_onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }
}
