// Stand-in for React Native's WritableMap: a map of JS values that native code fills.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putDouble(String key, double value);

    void putArray(String key, ReadableArray value);
}
