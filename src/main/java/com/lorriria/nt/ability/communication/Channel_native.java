/*
 * A channel named "native" whose constructor starts the game at once, picking the landscape or
 * normal loader from the activity's orientation at that moment. It subscribes to the shared
 * BridgeModule emitter twice: events under keyOfReceive go to receive without extra info, and
 * "J2N" messages are forwarded to the processor with the activity captured at construction.
 */
package com.lorriria.nt.ability.communication;

import android.app.Activity;
import android.os.Bundle;

import com.lorriria.core.Emitter;
import com.lorriria.nt.module.base.BridgeModule;
import com.lorriria.nt.module.base.NativeEventProcessor;
import com.lorriria.util.DeviceUtil;

/**
 * 加载原生游戏的通道，通过 NativeEventProcessor 启动游戏并转发 J2N 消息。
 */
public class Channel_native extends Channel {

    private static final String TAG = "Channel_native";

    private final NativeEventProcessor processor;
    /**
     * Kept as fields so onDestroy can pass the same instances to off.
     */
    private final Emitter.Listener<BridgeModule.Message> receiveListener;
    private final Emitter.Listener<BridgeModule.Message> j2nListener;

    public Channel_native(Activity context) {
        // A null Bundle is passed through to the game loader.
        this(context, null);
    }

    public Channel_native(final Activity activity, Bundle param) {
        super();
        name = "native";
        processor = new NativeEventProcessor();
        receiveListener = new Emitter.Listener<BridgeModule.Message>() {
            @Override
            public void onEvent(String event, BridgeModule.Message msg, Emitter emitter) {
                receive(msg.body,null);
            }
        };
        // Both listeners are registered before boot and loading begin.
        BridgeModule.emitter.on(keyOfReceive, receiveListener);
        j2nListener = new Emitter.Listener<BridgeModule.Message>() {
            @Override
            public void onEvent(String event, BridgeModule.Message msg, Emitter emitter) {
                BridgeModule.send2Processor(activity, processor, msg.body);
            }
        };
        BridgeModule.emitter.on("J2N", j2nListener);
        // boot runs before either load call.
        processor.boot(activity);
        if (DeviceUtil.isLandscape(activity)){
            processor.loadLandscapeGame(activity, param);
        }else {
            processor.loadGame(activity, param);
        }
    }

    @Override
    protected void onSend(String json, ExtInfo extInfo) {
    }

    @Override
    protected String getExcludeFlag() {
        // The flag is the literal JSON text "toChlNative":false, with no spaces around the colon.
        return "\"toChlNative\":false";
    }

    @Override
    protected void onDestroy() {
        // Only the listeners are removed here; the processor is not told.
        BridgeModule.emitter.off(keyOfReceive, receiveListener);
        BridgeModule.emitter.off("J2N", j2nListener);
    }

}
