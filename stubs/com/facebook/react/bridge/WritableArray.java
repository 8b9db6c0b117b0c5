// Stand-in for React Native's WritableArray: an array of JS values that native code fills.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushArray(ReadableArray array);

    void pushMap(ReadableMap map);
}
