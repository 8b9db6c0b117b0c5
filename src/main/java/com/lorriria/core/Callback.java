package com.lorriria.core;

/**
 * Result of a plugin call: success hands on the result with no message, fail hands on the message
 * with no result.
 */
public abstract class Callback<T> {

    public void success(T result) {
        onHandler(null, result);
    }

    public void fail(Msg msg) {
        onHandler(msg, null);
    }

    protected abstract void onHandler(Msg msg, T result);
}
