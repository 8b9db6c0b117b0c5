package com.lorriria.nt.ability.communication;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lorriria.core.Emitter;
import com.lorriria.nt.module.base.BridgeModule;

/**
 * The channel of the React Native JS: its calls come through BridgeModule, and the answers go to
 * JS as the {@link #EVENT_N2J} device event of the host's current React context.
 */
public class Channel_rn extends Channel {
    public static final String EVENT_N2J = "N2J";

    private final ReactNativeHost host;
    private final Emitter.Listener<BridgeModule.Message> listener;

    public Channel_rn(ReactNativeHost host) {
        super();
        name = "rn";
        this.host = host;
        listener = new Emitter.Listener<BridgeModule.Message>() {
            @Override
            public void onEvent(String type, BridgeModule.Message msg, Emitter emitter) {
                receive(msg.body, null);
            }
        };
        BridgeModule.emitter.on(keyOfReceive, listener);
    }

    @Override
    protected void onSend(String json, ExtInfo extInfo) {
        ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_N2J, json);
        }
    }

    @Override
    protected String getExcludeFlag() {
        return "\"toChlRn\":false";
    }

    @Override
    protected void onDestroy() {
        BridgeModule.emitter.off(keyOfReceive, listener);
    }
}
