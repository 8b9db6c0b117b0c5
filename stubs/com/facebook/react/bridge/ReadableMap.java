// Stand-in for React Native's ReadableMap: a map of JS values.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    double getDouble(String name);

    ReadableArray getArray(String name);
}
