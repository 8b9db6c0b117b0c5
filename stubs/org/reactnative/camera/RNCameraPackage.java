// Stand-in for react-native-camera's RNCameraPackage: registers nothing, as no JS runs.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

public class RNCameraPackage implements ReactPackage {
}
