// Stand-in for react-native-vision-camera's CameraPackage: registers nothing, as no JS runs.
package com.mrousavy.camera.react;

import com.facebook.react.ReactPackage;

public class CameraPackage implements ReactPackage {
}
