// Stand-in for React Native's bridge Callback: a function that a native module calls back with its results.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
