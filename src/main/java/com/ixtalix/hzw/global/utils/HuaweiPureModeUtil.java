/*
 * Sends the user to a device screen for pure mode and reads whether that mode is on.
 * openPureModeSettings probes a chain of candidate intents with the PackageManager and falls back
 * to the general settings screen. openHuaweiPureModeSettings instead launches one fixed component
 * and recovers from ActivityNotFoundException. Both launch through the wrapper at the bottom,
 * which logs and skips a null intent; isPureModeEnabled only reads a secure setting and starts
 * nothing.
 */
package com.ixtalix.hzw.global.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.safedk.android.utils.Logger;

public final class HuaweiPureModeUtil {

    private static final String PURE_MODE_PACKAGE = "com.huawei.systemmanager";

    private static final String PURE_MODE_ACTION = "com.huawei.intent.action.PURE_MODE";


    /**
     * Tried in array order by openPureModeSettings, and the first entry that resolves wins, so
     * adding entries here extends the explicit probe with no other changes.
     */
    private static final String[] PURE_MODE_COMPONENTS = {
            "com.huawei.security.puremode.PureModeActivity"
    };

    /**
     * 打开纯净模式设置页面
     */
    public static void openPureModeSettings(Context context) {
        PackageManager pm = context.getPackageManager();

        Intent targetIntent = null;

        // 方案一：显式 Component 方式
        for (String activity : PURE_MODE_COMPONENTS) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PURE_MODE_PACKAGE, activity));
            // resolveActivity returns null when nothing on the device matches, so probing here
            // avoids an ActivityNotFoundException at launch.
            if (pm.resolveActivity(intent, 0) != null) {
                targetIntent = intent;
                break;
            }
        }

        // 方案二：隐式 Action 方式（备用）
        if (targetIntent == null) {
            Intent intent = new Intent(PURE_MODE_ACTION);
            if (pm.resolveActivity(intent, 0) != null) {
                targetIntent = intent;
            }
        }

        // 方案三：兜底跳转系统设置
        if (targetIntent == null) {
            // Reached only when neither the components nor the action resolve, so targetIntent is
            // never null at the launch below.
            targetIntent = new Intent(Settings.ACTION_SETTINGS);
        }

        // The caller's Context may not be an Activity, and Android rejects starting an activity
        // from such a context without a new task.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Context_startActivity(context, targetIntent);
    }

    public static void openHuaweiPureModeSettings(Context context) {
        Build.MANUFACTURER.toLowerCase();
        // 直接跳转到纯净模式页面
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.huawei.security.privacycenter",
                    "com.huawei.security.puremode.PureModeActivity"
            ));
            // CLEAR_TASK together with NEW_TASK clears any existing task of that activity before
            // it starts, so the screen always opens fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
            safedk_Context_startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            // 降级方案，如果直接跳转失败，跳转到系统设置页面
            safedk_Context_startActivity(context,
                    new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Shown after the general settings screen has been launched, telling the user to find
            // the screen by hand.
            Toast.makeText(context, "请手动进入安全设置", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 是否已开启纯净模式（值为0为开启）
     *
     * @param context 上下文
     * @return true表示已开启，false表示未开启
     */
    public static boolean isPureModeEnabled(Context context) {
        try {
            // 从系统设置中读取纯净模式状态
            int value = Settings.Secure.getInt(context.getContentResolver(), "pure_enhanced_mode_state", -1);
            // A missing setting yields the default -1, so devices without it report false; only an
            // exact 0 counts as enabled, so both 1 and -1 return false.
            return value == 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the setting is printed and treated as not enabled.
            return false;
        }
    }

    /**
     * Every launch in this class passes through here: it writes a debug log line, then starts the
     * activity, and a null intent is silently ignored rather than passed on.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
