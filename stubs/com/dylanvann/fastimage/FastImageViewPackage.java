// Stand-in for react-native-fast-image's FastImageViewPackage: registers nothing, as no JS runs.
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}
