// Stand-in for React Native's ReadableArray: an array of JS values.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);
}
