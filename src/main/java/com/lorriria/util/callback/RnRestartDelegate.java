package com.lorriria.util.callback;

/**
 * Rebuilds React Native when a setting that it reads only at start-up changes.
 */
public interface RnRestartDelegate {
    void onRequireRestartReactNative();
}
