package com.lorriria.sdk.callback;

import com.google.gson.JsonObject;

/**
 * Told when the personal center closes, and when a phone number was bound in it.
 */
public interface OpenCenterCallback {
    void close();

    void updatePhoneNum(JsonObject jsonObject);
}
