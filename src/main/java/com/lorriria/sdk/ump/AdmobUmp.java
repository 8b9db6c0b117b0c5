/*
 * 广告个性化同意（UMP）。init 时还没有选择过就弹出同意框；showUmp 随时可再次打开（type 0：游戏
 * 或设置里打开，1：登录页打开）。选择保存在本地。
 */
package com.lorriria.sdk.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalix.hzw.global.R;

/**
 * A single process-wide instance holds the consent store and the last dialog it opened, so the
 * open check in showUmp also sees dialogs from earlier calls made on other activities.
 */
public class AdmobUmp {
    private static final String SP_NAME = "admob_ump";
    private static final String KEY_CONSENT = "consent";
    private static AdmobUmp instance;
    private final SharedPreferences sp;
    private AlertDialog dialog;
    private Activity owner;

    private AdmobUmp(Context context) {
        // The application context is used, so the stored prefs handle does not keep the activity
        // passed to the first getInstance call.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AdmobUmp getInstance(Context context) {
        if (instance == null) {
            instance = new AdmobUmp(context);
        }
        return instance;
    }

    public void init(Activity activity) {
        // A saved answer of either kind, agree (true) or disagree (false), counts as chosen; only
        // a missing key opens the dialog, as type 0.
        if (!sp.contains(KEY_CONSENT)) {
            showUmp(activity, 0);
        }
    }

    public void showUmp(Activity activity, int type) {
        // 只有本页面还开着的同意框才挡住再次打开；旧页面（如重启前的）留下的不算
        if (activity.isFinishing() || (dialog != null && dialog.isShowing() && owner == activity)) {
            return;
        }
        owner = activity;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.ump_title)
                .setMessage(R.string.ump_message)
                .setCancelable(type == 0)
                .setPositiveButton(R.string.ump_agree, (d, which) -> sp.edit().putBoolean(KEY_CONSENT, true).apply())
                .setNegativeButton(R.string.ump_disagree, (d, which) -> sp.edit().putBoolean(KEY_CONSENT, false).apply())
                .show();
    }
}
