// Stand-in for @react-native-async-storage/async-storage's AsyncStoragePackage: registers nothing, as no JS runs.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
