// Stand-in for React Native's DefaultHardwareBackBtnHandler: gets the back presses that JS leaves alone.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
