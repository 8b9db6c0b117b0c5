// Stand-in for React Native's Arguments: makes the maps and arrays passed to JS.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
