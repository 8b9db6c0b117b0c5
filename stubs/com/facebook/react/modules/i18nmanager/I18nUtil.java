// Stand-in for React Native's I18nUtil: keeps the RTL settings in shared preferences.
package com.facebook.react.modules.i18nmanager;

import android.content.Context;

/**
 * Only writes the settings; unlike React Native's I18nUtil, nothing here reads them back.
 */
public class I18nUtil {

    private static final String SHARED_PREFS_NAME = "com.facebook.react.modules.i18nmanager.I18nUtil";
    private static final String KEY_FOR_PREFS_ALLOWRTL = "RCTI18nUtil_allowRTL";
    private static final String KEY_FOR_PREFS_FORCERTL = "RCTI18nUtil_forceRTL";
    private static I18nUtil sharedI18nUtilInstance;

    private I18nUtil() {
    }

    public static I18nUtil getInstance() {
        if (sharedI18nUtilInstance == null) {
            sharedI18nUtilInstance = new I18nUtil();
        }
        return sharedI18nUtilInstance;
    }

    public void allowRTL(Context context, boolean allowRTL) {
        setPref(context, KEY_FOR_PREFS_ALLOWRTL, allowRTL);
    }

    public void forceRTL(Context context, boolean forceRTL) {
        setPref(context, KEY_FOR_PREFS_FORCERTL, forceRTL);
    }

    private void setPref(Context context, String key, boolean value) {
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
