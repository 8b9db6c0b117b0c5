package com.lorriria.sdk.callback;

/**
 * Told when the personal center closes.
 */
public interface OpenCenterCallback {
    void close();
}
