/*
 * 全屏转圈的加载框，每个 Activity 最多一个。
 */
package com.lorriria.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import java.util.WeakHashMap;

public class LoadingUtil {
    /**
     * Weak keys let an entry drop out once nothing else holds its activity; the map is the only
     * record of which activity already shows a dialog.
     */
    private static final WeakHashMap<Activity, Dialog> DIALOGS = new WeakHashMap<>();

    public static void showLoading(Activity activity) {
        // While an activity's dialog is recorded, a second call returns at once, so an activity
        // has one dialog until dismiss.
        if (activity.isFinishing() || DIALOGS.containsKey(activity)) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        DIALOGS.put(activity, dialog);
    }

    public static void dismiss(Activity activity) {
        // The entry is removed even if the dialog already closed, so a later showLoading can build
        // a fresh one.
        Dialog dialog = DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
