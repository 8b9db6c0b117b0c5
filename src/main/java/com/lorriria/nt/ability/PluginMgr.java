package com.lorriria.nt.ability;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.core.Msg;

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

    /**
     * Code of the answer to a call that no plugin offers.
     */
    public static final int CODE_NO_API = 404;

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

    /**
     * Runs a call that came through a channel: the api of the named plugin, with its options as
     * JSON. A call that no plugin offers fails with {@link #CODE_NO_API}.
     */
    public void call(Activity activity, String plugin, String api, String param, Callback<Object> callback) {
        callback.fail(new Msg(CODE_NO_API, "no api " + plugin + "." + api));
    }
}
