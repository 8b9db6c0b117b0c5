// Stand-in for @react-native-camera-roll/camera-roll's CameraRollPackage: registers nothing, as no JS runs.
package com.reactnativecommunity.cameraroll;

import com.facebook.react.ReactPackage;

public class CameraRollPackage implements ReactPackage {
}
