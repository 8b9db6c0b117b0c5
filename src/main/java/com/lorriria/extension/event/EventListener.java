package com.lorriria.extension.event;

import com.lorriria.core.Emitter;

/**
 * Listener that is told the event type as its tag together with the event data.
 */
public abstract class EventListener<T> implements Emitter.Listener<T> {

    @Override
    public void onEvent(String type, T data, Emitter emitter) {
        notice(type, data);
    }

    public abstract void notice(Object tag, T object);
}
