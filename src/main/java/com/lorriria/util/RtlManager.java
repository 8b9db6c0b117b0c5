package com.lorriria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.lorriria.util.callback.RnRestartDelegate;

/**
 * Sets React Native's layout direction. React Native reads it only when it starts, so a change
 * asks the restart delegate to rebuild it.
 */
public class RtlManager {
    private static final String PREFS = "rtl_manager";
    private static final String KEY_RTL = "rtl";
    private static RnRestartDelegate sRestartDelegate;

    public static void setRestartDelegate(RnRestartDelegate delegate) {
        sRestartDelegate = delegate;
    }

    /**
     * The first direction set is only stored.
     */
    public static void setRtl(Context context, boolean isRtl) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean changed = prefs.contains(KEY_RTL) && prefs.getBoolean(KEY_RTL, false) != isRtl;
        I18nUtil i18nUtil = I18nUtil.getInstance();
        i18nUtil.forceRTL(context, isRtl);
        i18nUtil.allowRTL(context, isRtl);
        prefs.edit().putBoolean(KEY_RTL, isRtl).apply();
        if (changed && sRestartDelegate != null) {
            sRestartDelegate.onRequireRestartReactNative();
        }
    }
}
