// Stand-in for react-native-image-picker's ImagePickerPackage: registers nothing, as no JS runs.
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
