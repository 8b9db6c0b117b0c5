// Stand-in for react-native-screens's RNScreensPackage: registers nothing, as no JS runs.
package com.swmansion.rnscreens;

import com.facebook.react.ReactPackage;

public class RNScreensPackage implements ReactPackage {
}
