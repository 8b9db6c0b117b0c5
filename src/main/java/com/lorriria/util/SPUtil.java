package com.lorriria.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's key-value store over SharedPreferences.
 */
public class SPUtil {
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    /** Each call wraps the preferences of the context's application, which Android keeps. */
    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putStringSet(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }

    /** An empty set when nothing is stored. */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(sp.getStringSet(key, new HashSet<>()));
    }
}
