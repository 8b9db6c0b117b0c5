/*
 * 权限申请的基类。requestPermissions 申请尚未授予的权限，结果经 PremissionsCallback 回报一次：
 * 全部授予为 premissionSuccess；被拒绝但还能再问为 premissionFailed；被拒绝且不再询问时弹出说明，
 * 去设置（isGotoSetting 置 true，回到前台时由子类收起弹窗）或取消（premissionDeny）。
 */
package com.ixtalix.hzw.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must call setPremissionsCallback before requestPermissions, because results that
 * arrive with no callback set are dropped. The explanation text and the callback stay in fields
 * and are reused by the result handler and the settings dialog, and each new request overwrites
 * the explanation.
 */
public class CheckPermissionsActivity extends Activity {
    /**
     * Marks requests made by this class, so onRequestPermissionsResult ignores results that carry
     * any other request code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x1001;

    /** 已跳转到应用设置页 */
    protected boolean isGotoSetting;
    private PremissionsCallback mPremissionsCallback;
    private String mExplanation;
    /**
     * Keeps the last settings dialog shown so dissmissSettingDialog can close it; each
     * showSettingDialog call replaces this reference.
     */
    private AlertDialog mSettingDialog;

    public interface PremissionsCallback {
        void premissionSuccess(String permission);

        void premissionDeny(String permission);

        void premissionFailed(String permission);
    }

    public void setPremissionsCallback(PremissionsCallback callback) {
        mPremissionsCallback = callback;
    }

    /**
     * Returns true only when every listed permission is already granted, so an empty array yields
     * true.
     */
    public boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only permissions not yet granted go to the system prompt. When none are left, success is
     * reported at once with the first requested permission, or an empty string for an empty array,
     * and no prompt is shown.
     */
    public void requestPermissions(String explanation, String[] permissions) {
        mExplanation = explanation;
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            if (mPremissionsCallback != null) {
                mPremissionsCallback.premissionSuccess(permissions.length > 0 ? permissions[0] : "");
            }
            return;
        }
        // Calls the platform overload with this class's request code; the answer arrives later in
        // onRequestPermissionsResult.
        requestPermissions(needed.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPremissionsCallback == null || permissions.length == 0) {
            return;
        }
        // Stops at the first permission that was not granted and reports only that one. For
        // example, results [granted, denied, denied] report the second permission. A result array
        // shorter than the permission array counts the missing entries as denied.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[i];
                // A true rationale means the user can still be asked, so premissionFailed fires.
                // False after a denial means the prompt won't appear again, so the only way
                // forward is the settings dialog.
                if (shouldShowRequestPermissionRationale(permission)) {
                    mPremissionsCallback.premissionFailed(permission);
                } else {
                    showSettingDialog(permission);
                }
                return;
            }
        }
        // When every permission is granted, a single success call reports the first permission of
        // the result array.
        mPremissionsCallback.premissionSuccess(permissions[0]);
    }

    private void showSettingDialog(String permission) {
        // The dialog can't be cancelled, so the user must pick a button. The settings button only
        // sets isGotoSetting and opens the app details page and fires no callback; the subclass
        // reads the flag when it resumes.
        mSettingDialog = new AlertDialog.Builder(this)
                .setMessage(mExplanation)
                .setCancelable(false)
                .setPositiveButton(R.string.go_setting, (dialog, which) -> {
                    isGotoSetting = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> mPremissionsCallback.premissionDeny(permission))
                .show();
    }

    /**
     * Does nothing when no dialog was shown or when it is already closed.
     */
    public void dissmissSettingDialog() {
        if (mSettingDialog != null && mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
        }
    }

    /**
     * With IMMERSIVE_STICKY, a swipe shows the bars only briefly and leaves these flags in place.
     */
    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
