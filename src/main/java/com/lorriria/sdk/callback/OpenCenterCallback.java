package com.lorriria.sdk.callback;

import com.google.gson.JsonObject;

/**
 * Told when the personal center closes.
 */
public interface OpenCenterCallback {
    void close();

    void updatePhoneNum(JsonObject jsonObject);
}
