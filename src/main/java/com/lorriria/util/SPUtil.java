package com.lorriria.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 存取：应用的所有键值都存在同一个文件里
 */
public class SPUtil {

    private static SPUtil instance;
    private final Context appContext;
    private final SharedPreferences sp;

    private SPUtil(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (a new process) gets a new one.
     */
    public static synchronized SPUtil getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new SPUtil(app);
        }
        return instance;
    }

    public SharedPreferences prefs() {
        return sp;
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** Returns "" for a key never stored. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** Returns false for a key never stored. */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putStringSet(String key, Set<String> values) {
        sp.edit().putStringSet(key, values).apply();
    }

    /** Returns a copy that may be changed, empty for a key never stored. */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(sp.getStringSet(key, new HashSet<>()));
    }
}
