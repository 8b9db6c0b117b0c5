package com.lorriria.nt.ability;

import android.content.Context;
import android.util.Log;

/**
 * Holds what the plugins share: the application context, the device id and the callbacks and
 * engines the host app hands in.
 */
public class PluginMgr {
    private static final String TAG = "PluginMgr";
    private static PluginMgr instance;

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
