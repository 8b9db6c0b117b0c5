// Stand-in for ImmersionBar: applies the bar colours and hiding to the activity's window.
package com.gyf.immersionbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public class ImmersionBar {
    private final Activity activity;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private int statusBarColor;
    private int navigationBarColor;
    private boolean navigationBarEnable = true;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static boolean hasNotchScreen(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = activity.getResources().getColor(colorRes, null);
        return this;
    }

    public ImmersionBar navigationBarEnable(boolean enable) {
        navigationBarEnable = enable;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = activity.getResources().getColor(colorRes, null);
        return this;
    }

    /**
     * Ignores its argument and changes nothing, unlike ImmersionBar, where it switches
     * navigation-bar handling on KitKat.
     */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    /**
     * Likewise ignored here; ImmersionBar uses it for EMUI 3 navigation bars.
     */
    public ImmersionBar navigationBarWithEMUI3Enable(boolean enable) {
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        if (navigationBarEnable) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (barHide == BarHide.FLAG_HIDE_BAR) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
