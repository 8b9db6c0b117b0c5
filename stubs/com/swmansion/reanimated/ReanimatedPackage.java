// Stand-in for react-native-reanimated's ReanimatedPackage: registers nothing, as no JS runs.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}
