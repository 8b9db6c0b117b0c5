/*
 * 启动页内的 React 弹层：全屏 Dialog 里放一个 React 根视图，显示给定的组件和启动参数。
 * 同一时间只有一个，dismiss 关闭当前的。
 */
package com.ixtalix.hzw.global.flow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

/**
 * At most one instance is tracked at a time, in the static field current, and show replaces it.
 */
public class DialogReact {
    /**
     * Holds the open layer, or null when none is open. FlowMgr and ReactCacheProtocol read it to
     * tell whether a flow is showing.
     */
    private static DialogReact current;
    private final Dialog dialog;
    private final ReactRootView rootView;

    private DialogReact(Activity activity, String component, Bundle launchOptions) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        rootView = new ReactRootView(activity);
        // Uses the application's shared instance manager, so the Application must implement
        // ReactApplication; otherwise the cast in instanceManager throws.
        rootView.startReactApplication(instanceManager(activity), component, launchOptions);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Because the dialog can't be cancelled, the back key doesn't close it.
        // FlowMgr.onBackPressed sends the key to React instead.
        dialog.setCancelable(false);
    }

    static ReactInstanceManager instanceManager(Activity activity) {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    static DialogReact show(Activity activity, String component, Bundle launchOptions) {
        // Closes the previous layer first, so two root views are never mounted at the same time.
        dismiss();
        current = new DialogReact(activity, component, launchOptions);
        current.dialog.show();
        return current;
    }

    static DialogReact getCurrent() {
        return current;
    }

    public String getComponent() {
        return rootView.getJSModuleName();
    }

    public static void dismiss() {
        // current is cleared before unmounting, so any call that happens during teardown finds no
        // layer and won't tear it down twice.
        DialogReact react = current;
        current = null;
        if (react != null) {
            // The React application is unmounted even when the dialog is already hidden.
            react.rootView.unmountReactApplication();
            if (react.dialog.isShowing()) {
                react.dialog.dismiss();
            }
        }
    }
}
