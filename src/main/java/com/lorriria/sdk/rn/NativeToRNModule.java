package com.lorriria.sdk.rn;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends native messages to the React Native side.
 */
public class NativeToRNModule {

    /** The JS event that carries every native message. */
    public static final String EVENT_NAME = "NativeToRN";

    /**
     * Emits the map to JS. Nothing is sent while no React context exists yet.
     */
    public static void sendMsg(ReactContext reactContext, WritableMap params) {
        if (reactContext == null) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
    }
}
