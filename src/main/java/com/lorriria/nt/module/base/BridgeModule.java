package com.lorriria.nt.module.base;

import com.lorriria.core.Emitter;

/**
 * The native module that the JS of the React screens posts its plugin calls to. Each message is
 * emitted on {@link #emitter} under {@link #KEY_J2C}, where the channels receive it.
 */
public class BridgeModule {
    public static final String KEY_J2C = "J2C";

    public static final Emitter emitter = new Emitter();

    public static class Message {
        public final String body;

        public Message(String body) {
            this.body = body;
        }
    }

    /** Called by JS with one JSON call. */
    public void postMessage(String json) {
        emitter.emit(KEY_J2C, new Message(json));
    }
}
