// Stand-in for react-native-blob-util's ReactNativeBlobUtilPackage: registers nothing, as no JS runs.
package com.ReactNativeBlobUtil;

import com.facebook.react.ReactPackage;

public class ReactNativeBlobUtilPackage implements ReactPackage {
}
