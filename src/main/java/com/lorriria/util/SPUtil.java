package com.lorriria.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept in one SharedPreferences file.
 */
public class SPUtil {
    private static final String NAME = "modo_sp";
    private static SPUtil mInstance;
    private final SharedPreferences mPrefs;

    private SPUtil(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPUtil(context);
        }
        return mInstance;
    }

    /** Returns "" for a key never stored. */
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** Returns false for a key never stored. */
    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
