/*
 * Shows a short Toast; show is another name for showMsg.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 显示短提示
     */
    public static void showMsg(Context context, String msg) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        showMsg(context, msg);
    }
}
