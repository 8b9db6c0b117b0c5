// Stand-in for react-native-gesture-handler's RNGestureHandlerPackage: registers nothing, as no JS runs.
package com.swmansion.gesturehandler;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
