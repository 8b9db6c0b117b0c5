package com.lorriria.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event emitter: listeners are registered per event type and are called, in the order they were
 * added, on the thread that emits.
 */
public class Emitter {
    /**
     * Emitter shared across modules; a new session may replace it, dropping the old listeners.
     */
    public static Emitter globalEmitter = new Emitter();

    public interface Listener<T> {
        void onEvent(String type, T data, Emitter emitter);
    }

    private final Map<String, List<Listener>> mListeners = new HashMap<>();

    public synchronized <T> Emitter on(String type, Listener<T> listener) {
        List<Listener> list = mListeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(type, list);
        }
        list.add(listener);
        return this;
    }

    public synchronized void off(String type, Listener<?> listener) {
        List<Listener> list = mListeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Returns false when no listener is registered for the type.
     */
    @SuppressWarnings("unchecked")
    public boolean emit(String type, Object data) {
        List<Listener> list;
        synchronized (this) {
            List<Listener> registered = mListeners.get(type);
            if (registered == null || registered.isEmpty()) {
                return false;
            }
            list = new ArrayList<>(registered);
        }
        for (Listener listener : list) {
            listener.onEvent(type, data, this);
        }
        return true;
    }

    /**
     * Emits an event that carries no data.
     */
    public boolean send(String type) {
        return emit(type, null);
    }
}
