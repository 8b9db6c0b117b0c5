package com.lorriria.nt.ability;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.core.Msg;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the plugins share: the application context, the device id and the callbacks and
 * engines the host app hands in.
 */
public class PluginMgr {
    private static final String TAG = "PluginMgr";
    private static PluginMgr instance;
    /**
     * Adapters known to the app; each is registered only when the SDK class it checks is present.
     */
    private static final String[] ADAPTERS = {
            "com.lorriria.nt.ability.plugin.pay.PluginAdapter_pay_rustore",
    };

    /**
     * A value the host app supplies when a plugin asks for it.
     */
    public interface OnResultCallback {
        String result();
    }

    public Object pickerImageEngine;
    public OnResultCallback onChannelPackNameCallback;
    public boolean booted;

    private Context mContext;
    private boolean mInitPlugins;
    private OnResultCallback mDeviceIdCallback;
    private final Map<String, PluginAdapter<?>> mAdapters = new HashMap<>();

    public static synchronized PluginMgr getInstance() {
        if (instance == null) {
            instance = new PluginMgr();
        }
        return instance;
    }

    public void init(Context context, boolean initPlugins, OnResultCallback deviceIdCallback) {
        mContext = context.getApplicationContext();
        mInitPlugins = initPlugins;
        mDeviceIdCallback = deviceIdCallback;
        Log.i(TAG, "init, device id: " + getDeviceId());
        if (initPlugins && mAdapters.isEmpty()) {
            for (String className : ADAPTERS) {
                try {
                    PluginAdapter<?> adapter = (PluginAdapter<?>) Class.forName(className).newInstance();
                    if (adapter.isEnabled()) {
                        mAdapters.put(adapter.getPluginName(), adapter);
                        adapter.onInit(mContext);
                        Log.i(TAG, "plugin " + adapter.getPluginName() + ": " + adapter.name + " " + adapter.version);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "plugin " + className + " not loaded: " + e);
                }
            }
        }
    }

    /**
     * Hands a JS call to the adapter registered for the plugin; opt is the JSON the JS side sent.
     */
    public void call(Activity activity, String plugin, String api, String opt, Callback<Object> callback) {
        PluginAdapter<?> adapter = mAdapters.get(plugin);
        if (adapter == null) {
            callback.fail(new Msg(PluginAdapter.CODE_API_NOT_FOUND, "plugin not found: " + plugin));
            return;
        }
        adapter.call(activity, api, opt, callback);
    }

    /**
     * Marks that a screen of the new flow has booted in this process.
     */
    public void initBootStatus() {
        booted = true;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Asked from the host app each time, so a device id that becomes known later is seen.
     */
    public String getDeviceId() {
        return mDeviceIdCallback == null ? "" : mDeviceIdCallback.result();
    }
}
